/*
 * Clears the DNS guard's running flag right away, then closes the guard in a coroutine launched in
 * the given scope; does nothing when no guard exists.
 */
package app.vpn2

import app.proxy.closeQosGuard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun VpnDnsGuardStopJob(service: BaseVpnService, scope: CoroutineScope) {
    val guard = service.dnsGuard
    if (guard != null) {
        guard.running.getAndSet(false)
        scope.launch { closeQosGuard(guard) }
    }
}
