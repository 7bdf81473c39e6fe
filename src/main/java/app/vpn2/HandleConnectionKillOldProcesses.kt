/*
 * Suspend function object that asks the service to kill its old processes; the scope goes unused.
 */
package app.vpn2

import kotlinx.coroutines.CoroutineScope

internal class HandleConnectionKillOldProcesses(private val vpn: BaseVpnService) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        vpn.killAllOldProcess()
    }
}
