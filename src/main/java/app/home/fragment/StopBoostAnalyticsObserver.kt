/*
 * Observes the total packet size when boosting stops and logs a stop event only when a game is
 * selected. It then always stores the size on BoostRecord when an instance exists. Connection mode
 * 0 logs stop_boost_ultra with a city and a source of 1 for the auto-select region or 2 otherwise,
 * and any other mode logs stop_boost_standard without city or source.
 */
package app.home.fragment

import android.os.Bundle
import app.datasource.DeviceParams
import app.datasource.MemStore
import app.disconnect.BoostRecord
import app.firebase.FirebaseRepository
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import androidx.lifecycle.Observer

class StopBoostAnalyticsObserver<T>(
	val fragment: HomeFragment,
) : Observer<T> {

	override fun onChanged(t: T) {
		val totalPacketSize = t as Long
		if (fragment.viewModel.selectedGame.value != null) {
			if (fragment.viewModel.connectionMode == 0) {
				// Compares the selected region's nation with the localized auto-select label, and
				// a null region compares false and so takes source 2.
				if (fragment.viewModel.selectedRegion?.nation.equals(fragment.getString(R.string.home_auto_select))) {
					// Name and package come from MemStore.currentGame, not the selected game
					// checked above, and the package falls back to this app's own.
					val name = MemStore.currentGame.value?.name ?: ""
					val packageName = MemStore.currentGame.value?.packageName ?: MemStore.context.packageName
					val city = fragment.viewModel.selectedRegion?.city ?: ""
					FirebaseRepository.instance.analytics?.logEvent(
						"stop_boost_ultra",
						Bundle().apply {
							this.putInt("source", 1)
							this.putString("name", name)
							this.putString("packageName", packageName)
							this.putString("city", city)
							this.putString("mcc", DeviceParams.mcc)
						},
					)
				} else {
					val name = MemStore.currentGame.value?.name ?: ""
					val packageName = MemStore.currentGame.value?.packageName ?: MemStore.context.packageName
					val city = fragment.viewModel.selectedRegion?.city ?: ""
					FirebaseRepository.instance.analytics?.logEvent(
						"stop_boost_ultra",
						Bundle().apply {
							this.putInt("source", 2)
							this.putString("name", name)
							this.putString("packageName", packageName)
							this.putString("city", city)
							this.putString("mcc", DeviceParams.mcc)
						},
					)
				}
			} else {
				val name = MemStore.currentGame.value?.name ?: ""
				val packageName = MemStore.currentGame.value?.packageName ?: MemStore.context.packageName
				FirebaseRepository.instance.analytics?.logEvent(
					"stop_boost_standard",
					Bundle().apply {
						this.putString("name", name)
						this.putString("packageName", packageName)
						this.putString("mcc", DeviceParams.mcc)
					},
				)
			}
		}
		BoostRecord.instance?.totalPacketSize = totalPacketSize
	}
}
