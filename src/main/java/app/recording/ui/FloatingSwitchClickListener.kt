/*
 * Shows a hint toast when the floating switch is tapped while it is off, and uses the activity's
 * guideShown flag to limit the hint to once per second.
 */
package app.recording.ui

import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.viewModelScope
import com.miderex.gamebooster.windowtools.WindowToolActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class FloatingSwitchClickListener(private val activity: WindowToolActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (!activity.findViewById<SwitchCompat>(R.id.floating_switch)!!.isChecked) {
            // compareAndSet lets only the first tap through; the coroutine resets the flag after
            // 1000 ms, so taps within that second show nothing.
            if (activity.guideShown.compareAndSet(false, true)) {
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, activity.getString(R.string.open_floating), 0).show()
                activity.viewModel.viewModelScope.launch {
                    delay(1000L)
                    activity.guideShown.getAndSet(false)
                }
            }
        }
    }
}
