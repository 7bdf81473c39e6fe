/*
 * Runs a Unix-domain socket server through which another process hands over socket descriptors, so
 * that the VPN service can exempt them from the tunnel. It replies to each one with a status byte
 * plus addresses taken from DomainRegistry. looper binds the socket file, then serves one client
 * at a time: it reads a byte, takes the passed descriptor, protects and closes it, encodes the
 * registry state into the reply and closes the client. The shared running flag and coroutine
 * cancellation are checked only between clients. A companion helper separately picks a physical,
 * unrestricted, non-VPN network.
 */
package app.proxy

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.VpnService
import android.system.ErrnoException
import android.system.Os
import app.config.AppPaths
import app.dns.DomainRegistry
import app.net.pool.NetworkUtils
import app.vpn2.BaseVpnService
import java.io.FileDescriptor
import java.lang.reflect.Method
import java.net.InetAddress
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.CoroutineContext

class ProtectWorker(
    val context: Context,
    val vpnService: VpnService,
) : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    var job: Job? = null
    /**
     * Cleared from outside to stop looper; compareAndSet(true, true) is used as a read that
     * succeeds only while the value is true. Because accept blocks, the loop sees a cleared flag
     * only once a client has connected or accept has failed.
     */
    var running = AtomicBoolean(true)

    // Reads the raw int descriptor out of a FileDescriptor.
    @delegate:SuppressLint("DiscouragedPrivateApi")
    val getIntMethod: Method by lazy { FileDescriptor::class.java.getDeclaredMethod("getInt$") }

    // Accepts clients on the protect socket, protects the descriptor each one passes
    // from the VPN and answers with a status byte followed by pending domain addresses.
    suspend fun looper() {
        val sock = AppPaths.getProtectFile(context)
        val lss = LocalSocket()
        // Removes a leftover socket file, because binding a filesystem-namespace address fails
        // while the path already exists.
        sock.delete()
        val ss = LocalSocketAddress(sock.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM)
        lss.bind(ss)
        var serverSocket: LocalServerSocket
        try {
            // The server is built over the already bound descriptor; if that fails, looper returns
            // without serving anyone.
            serverSocket = LocalServerSocket(lss.fileDescriptor)
        } catch (e: Exception) {
            return
        }
        var accept: LocalSocket? = null
        try {
            while (running.compareAndSet(true, true) && currentCoroutineContext().isActive) {
                try {
                    accept = serverSocket.accept()
                } catch (e: Exception) {
                    val message = e.message?.lowercase(Locale.ENGLISH)
                    // An EBADF failure while still running rebuilds the server over the same bound
                    // descriptor after a pause; any other accept failure just pauses 400 ms and
                    // retries.
                    if (message != null && message.contains("ebadf") && running.compareAndSet(true, true)) {
                        delay(400)
                        serverSocket = LocalServerSocket(lss.fileDescriptor)
                        continue
                    }
                    accept = null
                    delay(400)
                    continue
                }
                // The byte must be read before asking for ancillary descriptors, since those
                // arrive together with the data.
                val result = accept?.inputStream?.read()
                // A first byte of 0 is the client's end signal. The loop only stops if running was
                // cleared meanwhile, otherwise the next client is awaited.
                if (0 == result) {
                    accept?.let { NetworkUtils.closeSocket(it, "invoke end") }
                    if (!running.compareAndSet(true, true)) break
                    continue
                }
                // Only the first passed descriptor is used; a missing or empty set leaves socketFd
                // null, so isProtected is false.
                val protectFd = accept?.ancillaryFileDescriptors
                val size = protectFd?.size
                val fd = protectFd?.firstDescriptor()
                val socketFd = fd?.let { getIntMethod.invoke(it) as Int }
                val isProtected = if (null != socketFd) vpnService.protect(socketFd) else false
                fd?.let {
                    try {
                        // Closes this process's received copy of the descriptor so every
                        // connection does not leak one; protection applies to the underlying
                        // socket, so this copy is not needed after protect.
                        Os.close(it)
                    } catch (e: ErrnoException) {
                    }
                }
                try {
                    val domains = DomainRegistry.getActiveDomains()
                    val hosts = DomainRegistry.getFailedDomains()
                    val flag = DomainRegistry.passHostSent
                    val flag1 = flag.get()
                    // Both one-shot flags are read and then reset, so each raised flag affects
                    // only one reply.
                    flag.compareAndSet(true, false)
                    val flag2 = DomainRegistry.localSent
                    val flag3 = flag2.get()
                    flag2.compareAndSet(true, false)
                    // Pending queries select the active domains; otherwise the failed ones decide
                    // whether there is anything to report.
                    val registries = if (DomainRegistry.hasPendingQueries()) domains else hosts
                    if (registries.isEmpty() && !flag1 && !flag3) {
                        // Nothing to report: 0 means the descriptor was protected, 127 means it
                        // was not, and no addresses follow.
                        accept?.outputStream?.write(if (isProtected) 0 else 127)
                    } else if (domains.isEmpty() && !flag3 && (hosts.isNotEmpty() || flag1)) {
                        if (DomainRegistry.removeMode == 0) {
                            val limitSize = 10
                            val takeDomains = hosts.take(limitSize)
                            // Status is count times ten plus a mode digit, so at most 10*10+5 =
                            // 105 and it stays below 127. For example, 3 hosts with useBypassHost
                            // give 32, followed by three raw 4- or 16-byte addresses.
                            val i = takeDomains.size * limitSize + (if (BaseVpnService.useBypassHost) 2 else if (BaseVpnService.usePassHost) 5 else 0)
                            accept?.outputStream?.write(if (isProtected) i else 127)
                            for (domain in takeDomains) {
                                if (!isProtected) continue
                                val ip = InetAddress.getByName(domain.ip).address
                                accept?.outputStream?.write(ip, 0, ip.size)
                                // Each address sent is marked with state 0, so it is not reported
                                // again.
                                DomainRegistry.setDomainState(domain, 0)
                            }
                            val mode = hosts.size
                            val newMode = takeDomains.size
                        } else {
                            // In the other remove mode, status 3 is sent without addresses, and
                            // all failed hosts are reset to state 0.
                            accept?.outputStream?.write(if (isProtected) 3 else 127)
                            for (domain in hosts) {
                                if (!isProtected) continue
                                DomainRegistry.setDomainState(domain, 0)
                            }
                        }
                    } else {
                        val limit = 10
                        val take = domains.take(limit)
                        // Same encoding as above, but with mode digits 1 or 4. For example, 2
                        // active domains and usePassHost give 24. The domains sent are marked with
                        // state 2.
                        val i = take.size * limit + (if (BaseVpnService.useBypassHost) 1 else if (BaseVpnService.usePassHost) 4 else 0)
                        accept?.outputStream?.write(if (isProtected) i else 127)
                        for (domain in take) {
                            if (!isProtected) continue
                            val ip = InetAddress.getByName(domain.ip).address
                            accept?.outputStream?.write(ip, 0, ip.size)
                            DomainRegistry.setDomainState(domain, 2)
                        }
                        val isFlag3 = if (isProtected) {
                            if (BaseVpnService.useBypassHost) 1 else if (BaseVpnService.usePassHost) 4 else 0
                        } else {
                            0
                        }
                        // Listeners are notified with the mode digit, but only when protection
                        // succeeded and a host mode is on.
                        if (isFlag3 != 0) for (listener in DomainRegistry.listeners) {
                            listener.onResult(isFlag3)
                        }
                    }
                } catch (e: Exception) {
                } finally {
                    // Every served client is closed here. An exception while building the reply is
                    // swallowed and cuts the reply short at that point.
                    accept?.let { NetworkUtils.closeSocket(it, "protect worker end!") }
                }
            }
        } catch (e: Exception) {
        } finally {
            try {
                // Runs on any exit, closing the server, the last client and the bound socket.
                serverSocket.close()
                accept?.close()
                lss.close()
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        /**
         * Yields null for an empty array so the caller can treat "no descriptor passed" like a
         * null set.
         */
        private fun Array<FileDescriptor>.firstDescriptor(): FileDescriptor? =
            if (0 < size) get(0) else null

        // Picks a cellular, Wi-Fi or Ethernet network with unrestricted internet access that is not a VPN.
        @JvmStatic
        fun findUnderlyingNetwork(context: Context): Network? {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            val connectivityManager = if (manager is ConnectivityManager) {
                manager
            } else null
            // Returns the first matching network in the order allNetworks gives, or null if none
            // matches or the connectivity service is unavailable.
            connectivityManager?.allNetworks?.let { allNetworks ->
                for (network in allNetworks) {
                    NetworkUtils.getNetworkCapabilitiesSafe(connectivityManager, network)
                    val manager1 = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    val connectivityManager1 = if (manager1 is ConnectivityManager) {
                        manager1
                    } else null
                    val capabilities = if (null == connectivityManager1) null else NetworkUtils.getNetworkCapabilitiesSafe(connectivityManager1, network)
                    val hasInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
                    val isNotRestricted = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED) ?: false
                    val isNotVpn = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) ?: false
                    val hasCellular = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
                    val hasWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                    val hasEthernet = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false
                    val isVpn = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
                    val hasConnection = hasCellular || hasWifi || hasEthernet
                    // A network must run over cellular, Wi-Fi or Ethernet, must have internet and
                    // be unrestricted, and must be neither VPN-transported nor lacking NOT_VPN. A
                    // missing capabilities object fails every check.
                    if (!hasConnection || !hasInternet || !isNotRestricted || isVpn || !isNotVpn) continue
                    return network
                }
            }
            return null
        }
    }
}
