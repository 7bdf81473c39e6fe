/*
 * A click handler for the floating button that fills in and shows the clean tube, and does nothing
 * while the tube is absent or already showing.
 */
package app.recording.ui

import android.view.View
import app.booster.CleanTools
import com.miderex.gamebooster.windowtools.WindowToolActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FloatButtonClickListener(
    private val activity: WindowToolActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val helper = activity.cleanTubeHelper
        if (helper == null || helper.showing) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            // Subtracts the second value from getCurrentMemInfo() from 100 and truncates it, so
            // 37.5 gives 62.5 and then shows 62%.
            val percent = (100 - CleanTools.getCurrentMemInfo().second.toDouble()).toInt()
            activity.cleanTubeHelper?.progressText?.text = "$percent%"

            // A null floatWindow makes the !! throw; the catch below only logs it, and the tube
            // stays hidden.
            try {
                activity.cleanTubeHelper?.let { tube ->
                    val floatWindow = activity.floatWindow!!
                    // Centre of the float window, or 0 while it has no layout params
                    tube.show(
                        floatWindow.layoutParams?.let { floatWindow.viewWidth / 2 + it.x } ?: 0
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
