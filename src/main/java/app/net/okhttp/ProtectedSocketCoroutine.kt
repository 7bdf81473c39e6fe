/*
 * Keeps a socket's traffic off a VPN. It first calls the hidden
 * android.net.NetworkUtils.protectFromVpn through reflection, and if that is unavailable or
 * returns false, it binds the socket to an underlying cellular, Wi-Fi or Ethernet network. The
 * reflected class and method are cached on BypassSocket with double-checked locking, and a shared
 * Memory singleton supplies the ConnectivityManager. The whole attempt is limited to three seconds
 * by withTimeout, which throws a cancellation exception if the limit is passed.
 */
package app.net.okhttp

import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import app.carrier.Memory
import java.io.FileDescriptor
import java.net.Socket
import java.net.SocketAddress
import java.net.SocketException
import kotlinx.coroutines.withTimeout

/**
 * Created on first access with double-checked locking, so all callers share one Memory.
 */
private val memory: Memory
    get() {
        if (Memory.instance == null) {
            synchronized(Memory::class.java) {
                if (Memory.instance == null) {
                    Memory.instance = Memory()
                }
            }
        }
        return Memory.instance!!
    }

/**
 * Returns normally once the socket is protected or a network is chosen, and throws SocketException
 * when no suitable network exists.
 */
internal suspend fun BypassSocket.protectInternal(socket: Socket, addr: SocketAddress?) {
    withTimeout(3000L) {
        // Try to exclude the socket from the VPN through the hidden NetworkUtils API first
        val protectedNatively = try {
            val fileDescriptor = BypassSocket.getFileDescriptorMethod.invoke(socket) as? FileDescriptor
            if (fileDescriptor != null) {
                if (BypassSocket.socketImplClass == null) {
                    synchronized(BypassSocket::class.java) {
                        if (BypassSocket.socketImplClass == null) {
                            // The method is stored before the class, which other threads check first.
                            val cls = Class.forName("android.net.NetworkUtils")
                            // The finally block stores the class even when the method lookup
                            // throws, so the lookup is not retried and implMethod stays null.
                            try {
                                BypassSocket.implMethod = cls.getDeclaredMethod("protectFromVpn", FileDescriptor::class.java)
                            } finally {
                                BypassSocket.socketImplClass = cls
                            }
                        }
                    }
                }
                // A null method or a non-Boolean result counts as not protected.
                BypassSocket.implMethod?.invoke(BypassSocket.socketImplClass, fileDescriptor) as? Boolean ?: false
            } else {
                false
            }
        } catch (e: Exception) {
            // Any reflection failure, including a missing class, falls through to binding by
            // network.
            false
        }
        if (protectedNatively) {
            return@withTimeout
        }
        // Otherwise bind the socket to the first cellular, Wi-Fi or Ethernet network
        @Suppress("DEPRECATION")
        val network: Network? = memory.connectivityManager?.allNetworks?.filter {
            val capabilities: NetworkCapabilities? = memory.connectivityManager?.let { manager ->
                try {
                    manager.getNetworkCapabilities(it)
                } catch (e: SecurityException) {
                    null
                }
            }
            val isCellular = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
            val isWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
            val isEthernet = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false
            val isWifiAware = Build.VERSION.SDK_INT >= 26 &&
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) == true
            val isBluetooth = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) == true
            val isLowpan = Build.VERSION.SDK_INT >= 27 &&
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) == true
            isCellular || isWifi || isEthernet
        }?.firstOrNull()?.apply {
            try {
                if (!socket.isClosed) {
                    bindSocket(socket)
                }
            } catch (e: Exception) {
            }
        }
        if (network == null) {
            throw SocketException("no available network")
        }
    }
}
