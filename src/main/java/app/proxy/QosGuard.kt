/*
 * Measures the quality of DNS resolution through the app's local DNS port and reports drop rate,
 * error rate, median latency and whether the network is up. runQosLoop calls testQuality over and
 * over, feeding one QosTracker. Each round spreads one UDP query per probe host over about 20
 * seconds and checks every system network separately. Only the first task to finish is awaited,
 * while the rest keep running in GlobalScope. The probe coroutines run on one single-threaded
 * dispatcher, and the selector wrapper waits on channel readiness from that same thread.
 */
package app.proxy

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.config.AppPaths
import app.dns.CoroutineDispatcherWrapper
import app.dns.RemoteDns
import app.dns.QosTracker
import app.dns.SmallBufferPool
import app.net.RandomHost
import app.net.pool.NetworkUtils
import com.miderex.core.model.Proxy
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withTimeout

class QosGuard(
    private val context: Context,
    private val proxy: Proxy,
) {
    /**
     * All probe coroutines and channel waits share this single thread, so their work never runs in
     * parallel.
     */
    internal val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    internal var scope: Job? = null

    /**
     * Keeps the probes and runQosLoop going while true; the UDP receive loop and the loop in
     * runQosLoop both stop once it is false.
     */
    @JvmField
    internal val running = AtomicBoolean(true)

    /**
     * Created lazily by getBufferPool, with room for one buffer per probe host.
     */
    private var bufferPool: SmallBufferPool? = null

    private val hosts = arrayListOf(
        "www.google.com",
        "www.youtube.com",
        "www.facebook.com",
        "www.pornhub.com",
        "www.instagram.com",
        "www.amazon.com",
        "www.xvideos.com",
        "www.xnxx.com",
        "www.twitter.com",
        "www.netflix.com",
        "www.whatsapp.com",
        "www.reddit.com",
    )

    private val dnsClient = RemoteDns(NetworkUtils.publicHost("8.8.8.8"), 53)

    /**
     * Sorts a copy and takes the element at size / 2, which is the upper middle for even counts.
     * For example, [40, 10, 30, 20] sorts to [10, 20, 30, 40], and index 2 gives 30. An empty
     * queue gives -1.
     */
    fun medianLatency(data: ConcurrentLinkedQueue<Int>): Float {
        val list = data.sorted()
        return list.getOrNull(data.size / 2)?.toFloat() ?: -1f
    }

    internal fun getBufferPool(): SmallBufferPool? {
        if (bufferPool == null) {
            bufferPool = SmallBufferPool("Qos", this.hosts.size)
        }
        return bufferPool
    }

    /**
     * Returns true as soon as any network has Wi-Fi, cellular or Ethernet transport, has INTERNET
     * and NOT_RESTRICTED, lacks VPN transport and has NOT_VPN. A null ConnectivityManager or null
     * capabilities count as unusable. Exceptions thrown here reach the catch in testQuality.
     */
    fun hasUsableNetwork(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        connectivityManager?.allNetworks?.forEach { network ->
            val caps = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let { NetworkUtils.getNetworkCapabilitiesSafe(it, network) }
            val internet = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            val notRestricted = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED) == true
            val notVpn = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) == true
            val cellular = caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
            val wifi = caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            val ethernet = caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
            val vpn = caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
            if ((wifi || cellular || ethernet) && internet && notRestricted && !vpn && notVpn) return true
        }
        return false
    }

    /**
     * Every host probe is sent to this loopback port, so it measures the local resolver path.
     */
    private val localAddress = InetSocketAddress("127.0.0.1", AppPaths.config.localDnsPort)

    internal val selector = CoroutineDispatcherWrapper(dispatcher)

    /**
     * Sends the query in buffer to address over either channel type and returns the same buffer,
     * now holding the reply. Either branch closes the channel when it is done.
     */
    private suspend fun exchangeDatagram(
        buffer: ByteBuffer,
        address: SocketAddress,
        ch: SelectableChannel?
    ): ByteBuffer {
        buffer.position(0)
        // This TCP path connects without blocking and waits for OP_CONNECT. It then writes the
        // framed query until nothing is left, suspending on OP_WRITE between writes.
        if (ch is SocketChannel) {
            ch.configureBlocking(false)
            ch.connect(address)
            val framed = dnsClient.toTcpPayload(buffer)
            while (!ch.finishConnect()) selector.await(ch, SelectionKey.OP_CONNECT)
            var wrote = true
            while (wrote) {
                if (ch.write(framed) < 0 || !framed.hasRemaining()) break
                selector.await(ch, SelectionKey.OP_WRITE)
            }

            buffer.clear()
            dnsClient.readTcpResponse(buffer, ch::read) { forwardQosGuard(this, ch) }
            NetworkUtils.closeChannel(ch, "${QosGuard::class.java.simpleName}-forward")
        } else if (ch is DatagramChannel) {
            ch.configureBlocking(false)
            selector.await(ch, SelectionKey.OP_WRITE)
            // check throws IllegalStateException if no bytes were sent; testQuality then records
            // the probe as a failure.
            check(ch.send(dnsClient.toUdpPayload(buffer), address) > 0)
            buffer.clear()

            // keep reading until the reply comes from the queried address
            var read = false
            // Datagrams from any sender other than address are discarded. If running turns false,
            // the loop ends and the buffer may hold no reply.
            while (running.get() && !read) {
                selector.await(ch, SelectionKey.OP_READ)
                read = ch.receive(buffer) == address
                if(!read)buffer.clear()
            }
            buffer.flip()
            dnsClient.fromUdpPayload(buffer)

            NetworkUtils.closeChannel(ch, "${QosGuard::class.java.simpleName}-forward")
        }
        return buffer
    }

    /**
     * Runs one measurement round. It returns [errorRate, dropRate, medianLatency, up], with up as
     * 1f or 0f. It returns early with [0, 0, 0, 1] when no usable network exists, and with [0, 1,
     * 0, 1] when the network check throws or the proxy has no host.
     */
    suspend fun testQuality(
        tracker: QosTracker,
        notifier: ((Float, Float, Float, Boolean) -> Unit, Float, Float, Float, Boolean) -> Unit,
        callback: (dropRate: Float, errorRate: Float, medianLatency: Float, isNetworkUp: Boolean) -> Unit,
    ): List<Float> {
        try {
            if (!hasUsableNetwork()) {
                return listOf(0f, 0f, 0f, 1f)
            }
        } catch (e: Exception) {
            return listOf(0f, 1f, 0f, 1f)
        }
        if (proxy.host == null) {
            return listOf(0f, 1f, 0f, 1f)
        }

        val N = hosts.size
        val isNetworkUp = AtomicBoolean(true)
        val tests = arrayListOf<Deferred<Unit>>()

        hosts.shuffle()

        val distributionLatency = ConcurrentLinkedQueue<Int>()

        // The start offsets cover 17000 ms. With 12 hosts, probe i waits i * 1416.67 ms plus 0 to
        // 2999 ms of random jitter. Probe 5, for example, starts between 7083 and 10082 ms.
        val start = 3000.toLong()
        val delta = (20000 - start).toFloat()
        repeat(N) { i ->
            tests.add(GlobalScope.async(context = dispatcher, start = CoroutineStart.LAZY) {
                // spread the requests over the test window
                delay((i * (delta / N)).toLong() + Random.nextInt(3000))
                val startTime = System.currentTimeMillis()
                // The pool is taken or a new 250-byte buffer is allocated, and the buffer is
                // returned to the pool in finally whatever the outcome.
                val pool = getBufferPool()!!
                var buffer = pool.pool.poll() ?: ByteBuffer.allocate(250)
                buffer.clear()
                pool.allocatedCount.incrementAndGet()
                buffer.clear()

                val correlationId = Random.nextLong(Long.Companion.MAX_VALUE)

                var channel: SelectableChannel? = null

                try {
                    buffer.put(Message.newQuery(Record.newRecord(Name.fromString(hosts[i] + "."), 1, 1, 120L)).toWire())
                    // The send is recorded before any I/O, so each probe ends as either recordOk
                    // or recordFail unless it is cancelled.
                    tracker.recordSent(correlationId)

                    // After 3 seconds this child reports the tracker's current rates and median
                    // through notifier. The enclosing async does not complete until this child has
                    // run.
                    launch {
                        delay(3000)
                        notifier(
                            callback,
                            tracker.getLruDropRate,
                            tracker.getLruErrorRate,
                            medianLatency(distributionLatency),
                            isNetworkUp.get()
                        )
                    }
                    channel = DatagramChannel.open()
                    // A timeout throws TimeoutCancellationException, which is a
                    // CancellationException, so the catch below does not count it through
                    // recordFail.
                    buffer = withTimeout(10000) {
                        exchangeDatagram(
                            buffer,
                            localAddress,
                            channel
                        )
                    }

                    buffer.compact()
                    buffer.flip()
                    buffer.position(0)
                    // Parsing checks that the reply is well formed. A parse error goes to the
                    // catch and is recorded as a failure.
                    Message((buffer))
                    tracker.recordOk(correlationId)
                    // Latency runs from the start of this probe, after its start delay, to the
                    // parsed reply.
                    distributionLatency.add((System.currentTimeMillis() - startTime).toInt())

                } catch (e: Exception) {
                    if (e !is CancellationException) {
                        tracker.recordFail(correlationId)
                    }
                } finally {
                    getBufferPool()?.recycleBuffer(buffer)
                    channel?.let { NetworkUtils.closeChannel(it, "unknown") }
                }
                // Pads every probe to about 20 s from its start, so it completes no sooner than
                // that.
                delay(maxOf(20000 - (System.currentTimeMillis() - startTime), 0L))
            })
        }

        // we test each network dns
        val connectivity = NetworkUtils.getConnectivityManager(context)
        val networks = connectivity?.allNetworks ?: arrayOf()
        val failure = AtomicInteger(0)
        // Each network resolves a random name and passes only if the answer equals one fixed
        // address. isNetworkUp becomes false only when the failure count reaches the network
        // count, and any later success sets it back to true.
        networks.forEach { network ->
            tests.add(GlobalScope.async(context = Dispatchers.IO, start = CoroutineStart.LAZY) {
                val startTime = System.currentTimeMillis()
                try {
                    val address =
                        network.getByName(RandomHost.randomDomain("VB2LIGHT")).hostAddress
                    if (address != "172.19.0.3") throw IllegalArgumentException("not the correct dns ip")
                    isNetworkUp.set(true)
                } catch (e: Exception) {
                    if (failure.incrementAndGet() >= networks.size) {
                        isNetworkUp.set(false)
                    }
                }
                delay(maxOf(20000 - (System.currentTimeMillis() - startTime), 0L))
            })
        }

        // starts the tests and resumes as soon as the first one completes
        select<Unit> {
            // onAwait starts each lazy Deferred, and select resumes on whichever completes first.
            // The others are neither awaited nor cancelled.
            tests.forEach { it.onAwait { } }
        }

        return listOf(
            tracker.getLruErrorRate,
            tracker.getLruDropRate,
            medianLatency(distributionLatency),
            if (isNetworkUp.get()) 1f else 0f
        )
    }

    /**
     * The tracker holds results for twice the host count, 24 here. It is created before the
     * running check, so a null proxy host throws at once.
     */
    suspend fun runQosLoop(callback: (dropRate: Float, errorRate: Float, medianLatency: Float, isNetworkUp: Boolean) -> Unit) {
        val tracker = QosTracker(proxy.host!!, proxy.port, this.hosts.size * 2)

        // Comparing true with true only checks that running is still true; it never changes the
        // flag.
        if (!running.compareAndSet(true, true)) return
        while (true) {
            val results = testQuality(
                tracker,
                { update, dropRate, errorRate, latency, up -> QosObserverNotifier(this).invoke(update, dropRate, errorRate, latency, up) },
                callback
            )

            val isNetworkUp = results[3] == 1f
            if (running.get()) {
                // The results list keeps errorRate at index 0 and dropRate at index 1, so the
                // indexes are swapped here to match the callback's order.
                callback(results[1], results[0], results[2], isNetworkUp)
            }
            if (!running.compareAndSet(true, true)) break
        }
    }
}
