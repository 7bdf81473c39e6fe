/*
 * Wraps a plain Socket so that, just before each connect, the socket may be passed to
 * protectInternal while the calling thread blocks until that finishes. Both connect overloads call
 * prepareSocket first. It decides from bypassEnabled and the shared HostSet.hosts, which
 * TrustedHostDns fills with resolved addresses.
 */
package app.net.okhttp

import android.annotation.SuppressLint
import kotlinx.coroutines.runBlocking
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.lang.reflect.Method

class BypassSocket: Socket {

    /**
     * Only the Boolean constructor changes this default, and only prepareSocket reads it.
     */
    private var bypassEnabled = true

    constructor(): super()

    fun prepareSocket(socket: Socket, remote: SocketAddress?): Socket {

        // Sockets that are already connected come back untouched, so a repeated call does nothing.
        if (socket.isConnected) return socket

        // With bypass off, every unconnected socket is protected; with it on, only those whose
        // remote host is in HostSet.hosts are.
        if (!bypassEnabled) runBlocking { protectInternal(socket, remote) }

        else {
            val inetSocketAddr = remote as? InetSocketAddress
            // hostString returns the literal address or name without a reverse lookup, which
            // matches the IP strings that TrustedHostDns records.
            val host = inetSocketAddr?.hostString

            if (host in HostSet.hosts) runBlocking { protectInternal(socket, remote) }
        }

        return socket
    }

    constructor(bypassEnabled: Boolean) :super() {
        this.bypassEnabled = bypassEnabled
    }

    constructor(host: String, port: Int) : super(host, port)

    constructor(address: InetAddress, port: Int) : super(address, port)

    constructor(
        address: InetAddress,
        port: Int,
        clientAddress: InetAddress,
        localPort: Int
    ) : super(
        address,
        port,
        clientAddress,
        localPort
    )

    constructor(
        host: String,
        port: Int,
        clientAddress: InetAddress,
        localPort: Int
    ) : super(
        host,
        port,
        clientAddress,
        localPort
    )

    override fun connect(remote: SocketAddress?) {
        // Preparation must come before super.connect, because prepareSocket skips a socket once it
        // is connected.
        prepareSocket(this, remote)
        super.connect(remote)
    }

    override fun connect(remote: SocketAddress?, timeout: Int) {
        prepareSocket(this, remote)
        super.connect(remote, timeout)
    }

    companion object {

        private val nullSocket = null as BypassSocket?
        @Volatile
        var socketImplClass: Class<*>? = null
        var implMethod: Method? = null

        /* Hack the non-public socket method $getFileDescriptor. */
        val getFileDescriptorMethod: Method by lazy { Socket::class.java.getDeclaredMethod("getFileDescriptor$") }
    }
}
