/*
 * Measures proxy quality by sending HTTP probes through a local SOCKS5 endpoint and recording each
 * outcome on a QosTracker. tcpQosJob delays its start according to its batch index, sends a GET
 * for /generate_204 through forwardHttp, and records the attempt as sent, then ok or fail. It then
 * waits until shiftMs has passed since a startTime the caller supplies. connectRetryJob polls a
 * non-blocking connect to the local address every 500 ms. timeoutJob waits in 100 ms ticks until a
 * shared counter reaches the job count or the time runs out.
 */
package app.proxy

import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import app.dns.ChannelMonitor
import app.dns.Socks5Handshake
import app.dns.QosTracker
import app.net.pool.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

class ProxyQosServer (
    private val tracker: QosTracker,
    private val localAddress: InetSocketAddress,
    private val hostProvider: HostProvider,
    private val monitor: ChannelMonitor,
) {
    private suspend fun CoroutineScope.tcpQosJob(
        shiftMs: Int,
        passes: Int,
        batchSize: Int,
        startTime: Long,
        that: Ref.ObjectRef<String>,
    ) {
        // Float division spreads the start times, e.g. shiftMs=1000, passes=5, batchSize=3 gives 3
        // * (1000/5/2) = 300 ms.
        delay((batchSize * (shiftMs.toFloat() / passes / 2)).toLong())
        val httpRequest =
            "GET /generate_204 HTTP/1.1\r\n" +
                    "Host: www.google.com\r\n" +
                    "User-Agent: okhttp-${Random.nextInt(from = 2, until = 10)}\r\n" +
                    "Accept: */*\r\n" +
                    "cache-control: no-cache\r\n" +
                    "\r\n"

        var channel: SelectableChannel? = null
        try {
            // Counted before anything can throw, so each attempt is sent once and then ends as
            // exactly one ok or one fail.
            tracker.recordSent()

            val msg = ByteBuffer.allocate(250)
            msg.clear()
            msg.put(httpRequest.toByteArray())
            // flip sets the limit to the request length, so only the written bytes are sent.
            msg.flip()

            channel = SocketChannel.open()
            // When shiftMs runs out, withTimeout throws a TimeoutCancellationException, which is
            // an Exception and is recorded below as a fail.
            val buffer = withTimeout(shiftMs.toLong()) {
                forwardHttp(
                    handshake = Socks5Handshake(that.element, 80),
                    buffer = msg,
                    address = localAddress,
                    channel = channel,
                )
            }

            // Only the bytes between the returned buffer's position and limit are decoded, as
            // UTF-8.
            val remoteResponse = String(
                bytes = buffer.array(),
                offset = buffer.position(),
                length = buffer.limit() - buffer.position(),
            )
            // A plain substring test, and a failing check throws IllegalStateException, which
            // lands in the fail branch.
            check(remoteResponse.contains("204")) {
                "not a valid http 204 response -> $remoteResponse"
            }

            tracker.recordOk()
        } catch (e: Exception) {
            tracker.recordFail()
        } finally {
            channel?.let {
                NetworkUtils.closeChannel(
                    it,
                    "${ProxyQosServer::class.java.simpleName}-forwardHttp-finally"
                )
            }
        }

        // Pads the run to shiftMs after startTime, e.g. 700 ms elapsed with shiftMs=1000 waits 300
        // ms, while overruns clamp to 0.
        val elapsed = System.currentTimeMillis() - startTime
        delay(maxOf(shiftMs - elapsed, 0L))
    }

    private suspend fun statusQosBufferJob(
        channel: Ref.ObjectRef<SelectableChannel>,
        msg: ByteBuffer,
    ): ByteBuffer {
        // The !! throws NullPointerException when hostProvider has no current host.
        return forwardHttp(Socks5Handshake(hostProvider.currentHost()!!, 800), msg, localAddress, channel.element)
    }

    private suspend fun connectCheckJob(
        success: Boolean
    ): Boolean {
        return success
    }

    private suspend fun noopCompletionJob() {}

    private suspend fun connectRetryJob(
        timeoutMs: Int,
    ): Boolean {
        var connectable = false
        // Integer division gives e.g. 2000 → 4 polls, and below 500 the loop never runs, so the
        // result is false.
        val retries = timeoutMs / 500
        val startTime = System.currentTimeMillis()
        // If open fails, the channel is null and every later step is skipped through the safe
        // calls.
        var channel: SocketChannel? = runCatching { SocketChannel.open() }.getOrNull()
        try {
            channel?.configureBlocking(false)
            channel?.connect(localAddress)
        } catch (e: Exception){}

        var tries = 0
        while (tries++ < retries) {
            // true while the connection is still pending or had to be reopened
            val retry = try {
                connectable = channel?.finishConnect() == true
                !connectable
            } catch (e: Exception) {
                try {
                    channel?.let {
                        NetworkUtils.closeChannel(
                            it,
                            "${ProxyQosServer::class.java.simpleName}-testQos-pre-connect1"
                        )
                    }
                    channel = runCatching { SocketChannel.open() }.getOrNull()
                    channel?.configureBlocking(false)
                    channel?.connect(localAddress)
                } catch (e: Exception) {
                }
                true
            }
            if (!retry) break

            try {
                // After a failure here the variable still holds the closed channel, so the next
                // finishConnect throws and the catch above reopens it.
                channel?.let { monitor.readChannel(it, SelectionKey.OP_CONNECT) }
            } catch (e: Exception) {
                channel?.let {
                    NetworkUtils.closeChannel(
                        it,
                        "${ProxyQosServer::class.java.simpleName}-testQos-pre-connect2"
                    )
                }
            }
            if (connectable) break
            delay(500)
        }
        // The channel is closed on every path and only reachability is returned.
        channel?.let {
            NetworkUtils.closeChannel(
                it,
                "${ProxyQosServer::class.java.simpleName}-testQos-pre-connect3"
            )
        }
        return connectable
    }

    private suspend fun delayedFalseJob(ms: Int): Boolean {
        delay(ms.toLong())
        return false
    }

    private suspend fun timeoutJob(
        ms: Int,
        finishedJobs: AtomicInteger,
        jobCount: Int
    ) {
        val heartbeatFrequency = ms / 100f;
        // e.g. ms=250 gives ceil(2.5) = 3 ticks, so the wait lasts at most 300 ms.
        var ticks = Math.ceil(heartbeatFrequency.toDouble()).toInt()
        while (ticks-- > 0 && finishedJobs.get() < jobCount) delay(100)
    }

    private suspend fun forwardHttp(
        handshake: Socks5Handshake,
        buffer: ByteBuffer,
        address: InetSocketAddress,
        channel: SelectableChannel?,
    ): ByteBuffer {
        // A null result fails the !! check, which tcpQosJob counts as a fail.
        return NetworkUtils.connectToProxy(
            buffer = buffer,
            localAddress = address,
            channel = channel,
            hostBytes = handshake.createConnectPacket(),
        )!!
    }
}
