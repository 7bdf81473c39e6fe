/*
 * Hands out BypassSocket instances from every SocketFactory entry point, so OkHttp opens its
 * connections on sockets of that type. A single factory is kept in a lazily created singleton, and
 * creating it registers a NetworkObserver on the network repository's mediator from the main
 * thread.
 */
package app.net.okhttp

import app.netmonitor.NetworkRepository
import java.net.InetAddress
import java.net.Socket
import javax.net.SocketFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProtectedSocketFactory : SocketFactory() {
    override fun createSocket(): Socket {
        // Unconnected socket; the caller connects it later.
        return BypassSocket()
    }

    override fun createSocket(host: String, port: Int): Socket {
        return BypassSocket(host, port)
    }

    override fun createSocket(address: InetAddress, port: Int): Socket {
        return BypassSocket(address, port)
    }

    override fun createSocket(
        host: String,
        port: Int,
        clientAddress: InetAddress,
        localPort: Int,
    ): Socket {
        return BypassSocket(host, port, clientAddress, localPort)
    }

    override fun createSocket(
        address: InetAddress,
        port: Int,
        clientAddress: InetAddress,
        localPort: Int,
    ): Socket {
        return BypassSocket(address, port, clientAddress, localPort)
    }

    companion object {
        private var sInstance: ProtectedSocketFactory? = null

        /**
         * Double-checked locking on the class hands the same instance to every caller.
         */
        fun getInstance(): ProtectedSocketFactory {
            if (sInstance == null) {
                synchronized(ProtectedSocketFactory::class.java) {
                    if (sInstance == null) {
                        sInstance = ProtectedSocketFactory()
                    }
                }
            }
            return sInstance!!
        }
    }

    init {// Observe network changes on the main thread
        // observeForever has to be called on the main thread, hence Dispatchers.Main; the observer
        // is not removed here, so it stays registered with the mediator.
        GlobalScope.launch(Dispatchers.Main) {
            NetworkRepository.instance.networkMediator.observeForever(NetworkObserver(this@ProtectedSocketFactory))
        }
    }
}
