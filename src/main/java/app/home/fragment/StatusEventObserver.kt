/*
 * Translates integer status codes from the home view model into fragment calls, boosting flag
 * updates, dialogs and analytics events. Most codes call one fragment method and then set boosting
 * synchronously with setValue. Codes 7 and 1 read memory info inside a view model coroutine, 11
 * and 18 show a StylishDialog, and 11, 18 and 19 log analytics about the selected game with its
 * city and the device mcc. A null or unlisted code matches no branch and changes nothing.
 */
package app.home.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.booster.BoosterMonitor
import app.booster.CleanTools
import app.datasource.DeviceParams
import app.firebase.FirebaseRepository
import app.vpn.control.VpnManager
import app.dialog.stylish.StylishDialog
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

class StatusEventObserver(private val fragment: app.home.fragment.HomeFragment) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        // The cast accepts null but throws for a non-Int value.
        val status = value as Int?
        val deviceParams = DeviceParams
        // Codes 9, 13, 15, 16, 17, 11 and 12 end with boosting true, 14 and 8 set it false, and 5,
        // 2, 3, 4, 7, 1, 18 and 19 leave it untouched.
        when (status?.toInt()) {
            5 -> {
                fragment.onCleanFinished()
            }
            2 -> {
                fragment.onDurationSet(250L)
            }
            3 -> {
                fragment.onProgressUpdate(250L)
            }
            4 -> {
                fragment.postBoosting(2200L)
            }
            9 -> {
                fragment.onBoostCancelled()
                fragment.viewModel.boosting.setValue(true)
            }
            13 -> {
                fragment.onResultShown()
                fragment.viewModel.boosting.setValue(true)
            }
            14 -> {
                fragment.setLoading(true)
                fragment.viewModel.boosting.setValue(false)
            }
            15 -> {
                fragment.setLoading(false)
                fragment.viewModel.boosting.setValue(true)
                // The user's stop has finished: the usage report of the boost follows.
                fragment.viewModel.stopping.setValue(true)
                // The reset runs before the 400 ms pause, so connecting becomes true only after
                // VpnManager.reset has returned.
                fragment.viewModel.viewModelScope.launch {
                    VpnManager.reset()
                    delay(400L)
                    // postValue queues the change for the main thread instead of applying it at
                    // once as setValue does.
                    fragment.viewModel.connecting.postValue(true)
                }
            }
            7 -> {
                fragment.viewModel.viewModelScope.launch {
                    // The memory query and the fragment update run in viewModelScope, so they are
                    // cancelled if the view model is cleared.
                    fragment.updateMemoryInfo(CleanTools.getCurrentMemInfo())
                }
            }
            1 -> {
                fragment.viewModel.viewModelScope.launch {
                    fragment.showMemoryInfo(CleanTools.getCurrentMemInfo())
                }
            }
            8 -> {
                fragment.onRetry()
                fragment.viewModel.boosting.setValue(false)
            }
            16 -> {
                fragment.onAdLoaded()
                fragment.viewModel.boosting.setValue(true)
            }
            17 -> {
                fragment.onBoostStopped()
                fragment.viewModel.boosting.setValue(true)
            }
            11 -> {
                val game = fragment.viewModel.selectedGame.value
                // The event is logged only when a game is selected; the dialog and the boosting
                // update below run either way.
                if (game != null) {
                    val name = game.name
                    val pkg = game.packageName
                    val city = fragment.viewModel.selectedRegion?.city ?: ""
                    val params = Bundle()
                    params.putString("name", name)
                    params.putString("packageName", pkg)
                    params.putString("city", city)
                    params.putString("mcc", deviceParams.mcc)
                    FirebaseRepository.instance.analytics?.logEvent("popup_no_internet", params)
                }
                // Skipping the dialog on a finishing activity avoids adding a fragment to a host
                // that is going away.
                if (fragment.requireActivity().isFinishing.not()) {
                    val manager = fragment.childFragmentManager
                    val dialog = StylishDialog()
                    dialog.type = 1
                    dialog.showDialog(manager, "StylishDialog1")
                }
                fragment.viewModel.boosting.setValue(true)
            }
            12 -> {
                fragment.viewModel.boosting.setValue(true)
            }
            18 -> {
                val game = fragment.viewModel.selectedGame.value
                if (game != null) {
                    val name = game.name
                    val pkg = game.packageName
                    val city = fragment.viewModel.selectedRegion?.city ?: ""
                    // state is sent as the integer source, so the failure event records which view
                    // model state was active.
                    val source = fragment.viewModel.state
                    val params = Bundle()
                    params.putString("name", name)
                    params.putString("packageName", pkg)
                    params.putString("city", city)
                    params.putString("mcc", deviceParams.mcc)
                    params.putInt("source", source)
                    FirebaseRepository.instance.analytics?.logEvent(
                        "connect_failed",
                        params
                    )
                }
                if (fragment.requireActivity().isFinishing.not()) {
                    val manager = fragment.childFragmentManager
                    // dismissOtherDialogs is called with this dialog's own tag before it is shown,
                    // and the dialog's secondary action calls onRegionClick.
                    StylishDialog.dismissOtherDialogs(
                        manager, "StylishDialog5"
                    )
                    val dialog = StylishDialog()
                    dialog.type = 5
                    dialog.secondaryCallback = {
                        fragment.onRegionClick()
                    }
                    dialog.showDialog(manager, "StylishDialog5")
                }
            }
            19 -> {
                var pingAndDropRate = BoosterMonitor.getPingAndDropRate()
                // Connection mode 1 reports a simulated latency of 100-149 ms and no loss
                if (fragment.viewModel.connectionMode == 1) {
                    pingAndDropRate = Pair(
                        Random.nextInt(50) + 100, 0f
                    )
                }
                val pingRate: Int
                val dropRate: Float
                // If either value is missing, both are reported as zero; otherwise the drop rate
                // is scaled by 100, so 0.025 becomes 2.5.
                if (pingAndDropRate.first == null || pingAndDropRate.second == null) {
                    pingRate = 0
                    dropRate = 0f
                } else {
                    pingRate = pingAndDropRate.first!!.toInt()
                    dropRate = pingAndDropRate.second!! * 100
                }
                val game = fragment.viewModel.selectedGame.value
                if (game != null) {
                    val name = game.name
                    val pkg = game.packageName
                    val city = fragment.viewModel.selectedRegion?.city
                        ?: ""
                    val params = Bundle()
                    params.putString("name", name)
                    params.putString("packageName", pkg)
                    params.putString("city", city)
                    params.putString("mcc", deviceParams.mcc)
                    // The drop rate goes under the key package, and the ping, converted to Float,
                    // goes under latency.
                    params.putFloat("package", dropRate)
                    params.putFloat("latency", pingRate.toFloat())
                    FirebaseRepository.instance.analytics?.logEvent("conn_succ", params)
                    // The second event is logged only when the region's nation equals the
                    // auto-select label; a null region or nation compares as false.
                    if (fragment.viewModel.selectedRegion?.nation.equals(
                            fragment.getString(
                                R.string.home_auto_select
                            )
                        )
                    ) {
                        val params2 = Bundle()
                        params2.putFloat("latency", pingRate.toFloat())
                        params2.putString(
                            "city",
                            fragment.viewModel.selectedRegion?.city ?: ""
                        )
                        params2.putString("mcc", deviceParams.mcc)
                        // source is fixed at 2 here, unlike connect_failed, which sends the view
                        // model's state.
                        params2.putInt("source", 2)
                        val firebase = FirebaseRepository.instance
                        firebase.analytics?.logEvent("home_server_opt", params2)
                    }
                }
            }
        }
    }
}
