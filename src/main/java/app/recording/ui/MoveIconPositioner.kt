/*
 * Places the move icon flush with the right screen edge, with its top at half the screen height;
 * e.g. screen width 1080 and icon width 120 give x 960.
 */
package app.recording.ui

import android.widget.ImageView
import com.miderex.gamebooster.windowtools.WindowToolActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class MoveIconPositioner(private val activity: WindowToolActivity) : Runnable {
    override fun run() {
        activity.findViewById<ImageView>(R.id.ic_move_icon)!!.x = (activity.screenWidth - activity.findViewById<ImageView>(R.id.ic_move_icon)!!.width).toFloat()
        activity.findViewById<ImageView>(R.id.ic_move_icon)!!.y = (activity.screenHeight / 2).toFloat()
    }
}
