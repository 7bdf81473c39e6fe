/*
 * Ends a boost after all ads are destroyed. In connection mode 1 it reports the disconnecting and
 * stop actions to BoosterManager and records the boost duration. In any other mode it resets
 * VpnManager and toggles the VPN on VpnManager's serial executor.
 */
package app.home.fragment

import app.ads.AdsRepository
import app.booster.BoosterManager
import app.datasource.MemStore
import app.disconnect.BoostRecord
import app.vpn.control.VpnManager
import app.vpn3.VpnRepository
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VpnToggleAction(private val parent: StopDialogClickListener.StopDialogAction) : () -> Unit {

    override fun invoke() {
        val bm = BoosterManager.instance
        val ml = parent.outer.fragment.viewModel.connectionMode
        AdsRepository.getInstance().destroyAllAds()
        when (ml) {
            1 -> {
                bm.onActionChanged("com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING")
                bm.onActionChanged("com.miderex.vpnsdk.ACTION_VPN_STOP")
                BoostRecord.instance.apply {
                    // Duration is now minus the booster's start time; a start at 10000 ms and a
                    // stop at 70000 ms records 60000 ms.
                    durationMs = Date().time - bm.startTimeMillis
                }

            }

            else -> {
                // Uses the app-wide MemStore context, so the coroutine below does not hold the
                // fragment.
                val context = MemStore.context
                // Reset comes first; the toggle (a stop while boosted) then runs on the VPN serial
                // executor.
                VpnManager.reset()
                // GlobalScope keeps the toggle running apart from any fragment or view-model
                // lifecycle; when VpnRepository.instance is null, no toggle happens.
                GlobalScope.launch(VpnManager.serialExecutor) {
                    VpnRepository.instance?.toggleVpn(context)
                }
            }

        }
    }
}
