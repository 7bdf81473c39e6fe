/*
 * Applies a settings change to the VPN service. The smoothCasting flag is always stored on the
 * companion. Only when the service state is 2 and an update was requested does it establish a new
 * tunnel descriptor on the background dispatcher. It then clears the old tun2socks server and
 * starts a new one on that descriptor, creating the shared process pool first if needed. A null
 * descriptor stops the VPN instead.
 */
package app.vpn2

import android.os.ParcelFileDescriptor
import app.guard.pool.ProcessPool
import app.proxy.Tun2SocksServer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext
import kotlinx.coroutines.NonCancellable

internal class ChangeVpnSettingsCoroutine(
    private val smoothCasting: Boolean,
    private val vpn: BaseVpnService,
    private val needUpdate: Boolean
) :
    suspend () -> Unit {

    override suspend fun invoke() {
        BaseVpnService.smoothCasting = smoothCasting
        if (vpn.state != 2 || !needUpdate) {
            return
        }
        val descriptor: Ref.ObjectRef<ParcelFileDescriptor?> =
            Ref.ObjectRef<ParcelFileDescriptor?>()
        // NonCancellable lets the establish job finish even if this coroutine is cancelled; the
        // descriptor Ref is read only after this block returns.
        withContext(
            vpn.bgDispatchers.plus(NonCancellable)
        ) { VpnSettingsEstablishJob(this, vpn, descriptor) }
        vpn.tun2socksServer = null
        vpn.needUpdateNotification = true
        if (descriptor.element == null) {
            vpn.stopVpn(31)
            return
        }
        if (vpn.processPool == null) {
            vpn.processPool = ProcessPool(StopVpnOnErrorContinuation(vpn))
        }
        if (vpn.tun2socksServer == null) {
            val server: Tun2SocksServer = Tun2SocksServer(
                vpn,
                vpn.processPool!!,
                descriptor.element!!,
                (StopVpnCallback(vpn)),
            )
            server.start()
            vpn.tun2socksServer = server
        }
    }

}
