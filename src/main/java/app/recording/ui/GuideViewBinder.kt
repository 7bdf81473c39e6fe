/*
 * Adjusts the inflated guide layout for the move icon hint. It right-aligns the text, hides the
 * next block, and sets 14 sp text with the long-press message. It also moves the text block to
 * just below the move icon's position on screen.
 */
package app.recording.ui

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.AppUtils
import com.miderex.gamebooster.windowtools.WindowToolActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnLayoutInflatedListener

internal class GuideViewBinder(private val activity: WindowToolActivity) : OnLayoutInflatedListener {
    override fun onLayoutInflated(view: View?, current: Controller?) {
        val textLayout = view?.findViewById<LinearLayout>(R.id.text_layout)
        val nextLayout = view?.findViewById<LinearLayout>(R.id.next_layout)

        textLayout?.gravity = Gravity.RIGHT
        nextLayout?.visibility = View.GONE

        val tvLongPress = view?.findViewById<TextView>(R.id.text)
        tvLongPress?.textSize = 14f

        // Skipped when the activity has no move icon view, so the text keeps its inflated
        // position.
        activity.findViewById<ImageView>(R.id.ic_move_icon)?.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)

            if (textLayout != null) {
                // The offset is the icon's screen Y plus its height plus 20F.dpToPixel(), e.g. 800
                // + 120 + 60 = 980 when that conversion yields 60.
                textLayout.translationY = (location[1] + activity.findViewById<ImageView>(R.id.ic_move_icon)!!.height + with(AppUtils) {
                    20F.dpToPixel()
                }).toFloat()
            }
        }
        tvLongPress?.text = activity.getString(R.string.long_press_to_move_around)
    }
}
