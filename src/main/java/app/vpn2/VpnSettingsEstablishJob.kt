/*
 * Rebuilds the VPN interface in order: the old tunfd is closed and cleared on IO, any tun2socks
 * server is closed, any process pool prepares a library, and the awaited establishVpn result is
 * stored in result.
 */
package app.vpn2

import android.os.ParcelFileDescriptor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun VpnSettingsEstablishJob(
    scope: CoroutineScope,
    service: BaseVpnService,
    result: Ref.ObjectRef<ParcelFileDescriptor?>
) {
    // join makes sure the old descriptor is closed before establishVpn runs.
    scope.launch(Dispatchers.IO) { VpnSettingsTunCloseJob(service) }.join()
    val closing = service.tun2socksServer
    if (closing != null) {
        closing.close(scope)
    }
    val pool = service.processPool
    if (pool != null) {
        pool.prepareLibrary("libbcde.so")
    }
    result.element = service.establishVpn().await()
}
