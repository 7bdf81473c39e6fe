/*
 * Observes the connection mode as an Int, stores it in the view model, checks the global switch
 * only for mode 0 and shows the matching region.
 */
package app.home.fragment

import androidx.appcompat.widget.SwitchCompat
import app.datasource.MemStore
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import androidx.lifecycle.Observer

class GlobalSwitchObserver<T> (
	val fragment: HomeFragment,
) : Observer<T> {

	override fun onChanged(t: T) {
		val globalStatus = t as Int
		fragment.viewModel.connectionMode = globalStatus
		val isGlobal = fragment.viewModel.connectionMode == 0
		val sw = fragment.requireView().findViewById<SwitchCompat>(R.id.global_switch)!!
		sw.isChecked = isGlobal
		// Mode 0 shows the chosen region or the default one, and mode 1 shows the current region,
		// while any other value leaves the region display as it was.
		when (fragment.viewModel.connectionMode) {
			0 -> {
				val selectedRegion = fragment.viewModel.selectedRegion
				fragment.showRegion(selectedRegion ?: MemStore.defaultRegion)
			}
			1 -> {
				fragment.showRegion(MemStore.currentRegion)
			}
		}
	}
}
