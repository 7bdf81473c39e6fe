/*
 * Observer for the connection mode: it stores the emitted Int on the view model, picks the region
 * the activity shows, and checks exactly one of the two mode switches. Mode 0 shows the view
 * model's selected region and mode 1 shows MemStore.currentRegion. Any other value is stored but
 * changes nothing else.
 */
package app.belvovel.ui

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import app.datasource.MemStore
import com.miderex.gamebooster.belvovel.BelvoVelActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class SwitchModeObserver<T>(val activity: BelvoVelActivity):Observer<T> {
    override fun onChanged(t: T) {
        // Throws ClassCastException if the emitted value is not an Int.
        activity.viewModel.connectionMode = t as Int
        // 0: ultra mode, 1: standard mode
        if (activity.viewModel.connectionMode == 0) {
            val region = activity.viewModel.selectedRegion
            // When no region has been selected yet, MemStore.defaultRegion is shown instead.
            activity.onRegionSelected(region?: MemStore.defaultRegion)

            val ultraModeSwitch = activity.findViewById<SwitchCompat>(R.id.ultraMode_switch)
            // Safe calls skip a switch that is not in the current layout.
            ultraModeSwitch?.isChecked = true
            val standardModeSwitch = activity.findViewById<SwitchCompat>(R.id.standard_mode_switch)
            standardModeSwitch?.isChecked = false
        } else if (activity.viewModel.connectionMode == 1) {
            activity.onRegionSelected(MemStore.currentRegion)

            val ultraModeSwitch = activity.findViewById<SwitchCompat>(R.id.ultraMode_switch)
            ultraModeSwitch?.isChecked = false
            val standardModeSwitch = activity.findViewById<SwitchCompat>(R.id.standard_mode_switch)
            standardModeSwitch?.isChecked = true
        }
    }
}
