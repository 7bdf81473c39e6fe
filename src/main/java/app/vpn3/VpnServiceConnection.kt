/*
 * Tracks the binding between VpnRepository and the VPN service. On connect it turns the binder
 * into a VpnServiceInterface, registers it in repository.clients under the context and sets
 * running. Disconnection and binder death both signal the disconnect channel, remove the client
 * entry and clear running. Only binder death also clears the shared reference.
 */
package app.vpn3

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import app.vpn2.VpnServiceInterface
import kotlin.jvm.internal.Ref

class VpnServiceConnection(
    val serviceRef: Ref.ObjectRef<VpnServiceInterface?>,
    val repository: VpnRepository,
    val onDied: () -> Unit,
    private val vpnInterface: Context,
    private val onConnected: (VpnServiceInterface) -> Unit,
    private val onDisconnected: () -> Unit
) : ServiceConnection, IBinder.DeathRecipient {

    override fun binderDied() {
        serviceRef.element = null
        // offer sends the signal without suspending, which these synchronous binder callbacks
        // require.
        repository.getDisconnectChannel().offer(true)
        onDied()
        repository.clients.remove(vpnInterface)
        repository.running.set(false)
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        try {
            // A non-null local interface means the service object lives in this process and is
            // used directly. Otherwise calls go through ServiceProxy over the binder.
            val localInterface = service.queryLocalInterface("com.miderex.core.IVpnServiceInterface")
            val isVpnService = localInterface != null && localInterface is VpnServiceInterface
            if (isVpnService) {
                serviceRef.element = localInterface as VpnServiceInterface
            } else {
                serviceRef.element = VpnServiceInterface.Stub.ServiceProxy(service)
            }
            val localProxy = serviceRef.element
            if (localProxy != null) {
                // keep the already registered connection for this context
                val pair = Pair<VpnServiceInterface?, ServiceConnection>(
                    localProxy,
                    repository.clients[vpnInterface]?.second ?: this
                )
                repository.clients.put(vpnInterface, pair)
                onConnected(serviceRef.element!!)
            }
            // running becomes true even when the service reference ends up null.
            repository.running.set(true)
        } catch (e: RemoteException) {
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        try {
            repository.getDisconnectChannel().offer(true)
            repository.clients.remove(vpnInterface)
            onDisconnected()
        } catch (e: RemoteException) {
        }
        repository.running.set(false)
    }
}
