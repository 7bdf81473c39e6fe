/*
 * A callback that unchecks the fragment's recording switch, and does nothing when the fragment has
 * no view or switch.
 */
package app.recording.ui

import androidx.appcompat.widget.SwitchCompat
import app.home.fragment.HomeFragment
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class ClearRecordingSwitchAction(private val outer: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        outer.view?.findViewById<SwitchCompat>(R.id.recording_switch)?.isChecked = false
    }
}
