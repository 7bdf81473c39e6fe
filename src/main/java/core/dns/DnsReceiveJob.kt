package core.dns

import app.dns.Dns2Socks5Client
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import kotlinx.coroutines.launch

/**
 * The local DNS server's receive loop: each query that tun2socks sends to the DNS port is
 * answered by [Dns2Socks5Client.handleDnsRequest] in its own coroutine and sent back to its
 * sender. Ends when the client stops running; closes the channel.
 */
suspend fun DnsReceiveJob(client: Dns2Socks5Client, channel: DatagramChannel) {
    try {
        while (client.running) {
            val buffer = ByteBuffer.allocate(4096)
            client.dns0Main.await(channel, SelectionKey.OP_READ)
            val source = channel.receive(buffer) ?: continue
            buffer.flip()
            client.launch {
                try {
                    val answer = client.handleDnsRequest(client.requestCount.incrementAndGet().toLong(), buffer).first
                    channel.send(answer, source)
                } catch (e: Exception) {
                }
            }
        }
    } finally {
        channel.close()
    }
}
