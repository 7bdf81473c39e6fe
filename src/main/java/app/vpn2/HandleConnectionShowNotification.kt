/*
 * Suspend function object that shows the service notification for the configure intent; the scope
 * goes unused.
 */
package app.vpn2

import kotlinx.coroutines.CoroutineScope

internal class HandleConnectionShowNotification(private val vpn: BaseVpnService) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        vpn.showNotification(vpn.mConfigureIntent)
    }
}
