/*
 * Positions a guide overlay's text layout relative to the home screen's tool icon once the overlay
 * layout has been inflated.
 */
package app.home.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.common.AppUtils
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class ToolLayoutAligner(private val fragment: app.home.fragment.HomeFragment) :
    com.app.hubert.guide.listener.OnLayoutInflatedListener {
    override fun onLayoutInflated(view: View?, reason: com.app.hubert.guide.core.Controller?) {
        val layout = view?.findViewById<LinearLayout>(R.id.text_layout)
        // Nothing moves when the fragment has no tool icon or the inflated view has no
        // text_layout.
        if (fragment.view?.findViewById<AppCompatImageView>(R.id.icon_tool) != null) {
            val location = IntArray(2)
            // location[1] receives the icon's on-screen y; for example, an icon top at 400 px with
            // 30dp giving 60 px yields a translationY of 460.
            fragment.view?.findViewById<ImageView>(R.id.icon_tool)
                ?.getLocationOnScreen(location)
            // Move the text layout 30dp below the tool icon's on-screen top
            layout?.translationY =
                with(AppUtils) { (30f).dpToPixel() }
                    .toFloat() + location[1].toFloat()
        }
    }
}
