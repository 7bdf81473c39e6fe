package app.vpn3

import android.content.Context
import app.analysis.BuryingPoint
import app.analysis.ChangeVpnTask
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

private fun logd(message: String) {}

    // Settles any pending connect or disconnect, then restarts the VPN against the selected server
internal suspend fun ChangeServerCoroutine(context: Context, repository: VpnRepository) = with(repository) {
        if (stopping.get()) {
            logd("vpn connecting, abort change server")
            // Wait until the start job has fully cancelled, so it cannot run after the stop below.
            startVpnJob?.cancelAndJoin()
            stopVpnServiceInternal(context, 5)
            // Suspends until a disconnect arrives, so the restart below never overlaps the old
            // session.
            getDisconnectChannel().receive()
        }
        if (failed.get()) {
            logd("vpn disconnecting, abort change server")
            stopVpnJob?.join()
        }

        if (bypassChanged.get()) {
            logd("vpn connected, start change server")
            stopVpnServiceFromAnyWhere(context, 2)
            getDisconnectChannel().receive()
        }

        val checkBindingVpnProcess = initAsync()
        // ChangeVpnTask is recorded and the service restarted only when this check passes;
        // otherwise it is just stopped.
        if (checkBindingVpnProcess.await()) {
            BuryingPoint.instance.launch { ChangeVpnTask().run() }

            startVpnServiceFromAnyWhere(context)
        } else {
            logd("vpn process not bounded, start binding vpn process")
            stopVpnServiceInternal(context, 10)
        }
    }
