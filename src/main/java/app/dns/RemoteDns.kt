package app.dns

import java.io.EOFException
import java.io.IOException
import java.nio.ByteBuffer

/**
 * A DNS server reached through the local SOCKS5 proxy: wraps a DNS query for the proxy's TCP
 * CONNECT (greeting, connect request, 2-byte length) or UDP relay (SOCKS5 UDP header), and
 * unwraps the answers.
 */
class RemoteDns(host: String, port: Int) {
    private val address = Socks5Handshake(host, port).request

    /** Greeting, CONNECT request and the length-prefixed query, in one buffer ready to write. */
    fun toTcpPayload(message: ByteBuffer): ByteBuffer {
        check(message.remaining() < 65536) { "TCP message too large" }
        return ByteBuffer.allocate(6 + address.size + 2 + message.remaining()).apply {
            put(5).put(1).put(0)
            put(5).put(1).put(0)
            put(address)
            putShort(message.remaining().toShort())
            put(message)
            flip()
        }
    }

    /**
     * Reads the proxy's replies and the length-prefixed answer into [buffer] through [read],
     * calling [wait] whenever no byte is ready. Leaves the answer between position and limit.
     */
    suspend fun readTcpResponse(buffer: ByteBuffer, read: (ByteBuffer) -> Int, wait: suspend () -> Unit) {
        suspend fun fill(size: Int) {
            while (buffer.position() < size) {
                val n = read(buffer)
                if (n < 0) throw EOFException("${buffer.position()} < $size")
                if (buffer.position() < size && n == 0) wait()
            }
        }
        fill(6)
        if (buffer[0] != 5.toByte()) throw IOException("Unsupported SOCKS version ${buffer[0]}")
        if (buffer[1] != 0.toByte()) throw IOException("Unsupported authentication ${buffer[1]}")
        if (buffer[2] != 5.toByte()) throw IOException("Unsupported SOCKS version ${buffer[2]}")
        if (buffer[3] != 0.toByte()) throw IOException("SOCKS5 server returned error ${buffer[3]}")
        val addressSize = when (val type = buffer[5].toInt()) {
            1 -> 4
            4 -> 16
            3 -> {
                fill(7); buffer[6].toInt() + 1
            }
            else -> throw IOException("Unsupported address type $type")
        }
        val headerSize = 2 + 4 + addressSize + 2
        fill(headerSize + 2)
        val length = buffer.getShort(headerSize).toInt() and 0xffff
        fill(headerSize + 2 + length)
        val end = headerSize + 2 + length
        val answer = ByteArray(length)
        buffer.position(headerSize + 2)
        buffer.get(answer)
        buffer.clear()
        buffer.put(answer)
        buffer.flip()
        if (end < 0) throw IOException("bad length")
    }

    /** The SOCKS5 UDP header (no fragment) and the query. */
    fun toUdpPayload(message: ByteBuffer): ByteBuffer =
        ByteBuffer.allocate(3 + address.size + message.remaining()).apply {
            put(0).put(0).put(0)
            put(address)
            put(message)
            flip()
        }

    /** Drops the SOCKS5 UDP header of a received answer, leaving the DNS message. */
    fun fromUdpPayload(packet: ByteBuffer) {
        if (packet.remaining() < 4 || packet.get(packet.position() + 2) != 0.toByte()) {
            throw IOException("Fragmented or short SOCKS5 UDP packet")
        }
        val start = packet.position()
        val addressSize = when (val type = packet.get(start + 3).toInt()) {
            1 -> 4
            4 -> 16
            3 -> (packet.get(start + 4).toInt() and 0xff) + 1
            else -> throw IOException("Unsupported address type $type")
        }
        val data = ByteArray(packet.limit() - start - 4 - addressSize - 2)
        packet.position(start + 4 + addressSize + 2)
        packet.get(data)
        packet.clear()
        packet.put(data)
        packet.flip()
    }
}
