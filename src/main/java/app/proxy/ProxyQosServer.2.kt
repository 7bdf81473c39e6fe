/*
 * Measures the quality of one proxy by running a local proxy process built from a native library
 * and sending test traffic through its loopback port. testQos starts the process through
 * ProcessGuard once per run, guarded by started, and builds lazy coroutines for three kinds of
 * probe: UDP DNS lookups of the test hosts, SOCKS5 HEAD requests, and status.json fetches. It then
 * waits for the port to accept connections, starts the probes with a select, and in a finally
 * block clears started and cancels the guard's job. forwardDns and forwardHttp each carry one
 * request over a non-blocking channel, parking on monitor.await between readiness states. The
 * result is five floats plus a map from test domain to resolved address.
 */
package app.proxy

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import app.dns.CoroutineDispatcherWrapper
import app.dns.RemoteDns
import app.dns.QosTracker
import app.dns.Socks5Handshake
import app.net.pool.NetworkUtils
import app.config.AppPaths
import com.miderex.core.model.Proxy
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.net.URI
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.math.max
import kotlin.random.Random
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type

class ProxyQosServer(
    private val context: Context,
    private val proxy: Proxy,
    private val monitor: CoroutineDispatcherWrapper,
    private val dispatcher: CoroutineDispatcher,
    private val unixProtectPath: File
) {

    /**
     * A URI with no explicit port reports -1, so the port falls back to 53. forwardDns uses only
     * this resolver's framing helpers; the datagram or connection always goes to the caller's
     * address.
     */
    private val dnsResolver = URI("dns://" + NetworkUtils.publicHost("8.8.4.4")).let { dns ->
        RemoteDns(dns.host, if (dns.port < 0) 53 else dns.port)
    }

    /**
     * Set by the call that wins the started flag. Its job is cancelled in testQos's finally block.
     */
    private var guard: ProcessGuard? = null
    /**
     * True while a run owns the process. forwardDns's UDP receive loop also stops once it is
     * cleared.
     */
    private var started = AtomicBoolean(false)

    /**
     * Picked once per instance from 2000..4000 inclusive. The same value is passed to the process
     * with -l and is the target of every probe.
     */
    private var localPort = (2000..4000).random()
    private val localAddress = InetSocketAddress("127.0.0.1", localPort)

    companion object {
        // Resolved by reflection on first access. If the class or field is absent, the lazy
        // initializer throws on each access.
        private val pid: Field by lazy {
            Class.forName("java.lang.ProcessManager\$ProcessImpl").getDeclaredField("pid").apply { isAccessible = true }
        }

        // Each entry is a sequence of indices into HOST_ALPHABET. An entry's position is the index
        // passed to getDomain and getWireDomain, and the list's size (13) sets how many DNS probes
        // testQos creates.
        private val HOST_TEST_LIST = ArrayList<IntArray>().apply {
            add(intArrayOf(40, 40, 40, 52, 50, 8, 8, 50, 36, 6, 11, 2, 50, 10, 6, 61, 13, 24, 4, 6, 10, 52, 4, 8, 14))
            add(intArrayOf(9, 2, 50, 6, 2, 5, 46, 52, 50, 8, 8, 50, 36, 6, 2, 5, 10, 6, 61, 13, 24, 4, 6, 10, 52, 4, 8, 14))
            add(intArrayOf(50, 8, 8, 50, 36, 6, 2, 5, 10, 52, 50, 52, 5, 8, 12, 3, 36, 6, 4, 36, 24, 4, 26, 52, 15, 6, 11))
            add(intArrayOf(9, 2, 50, 6, 2, 5, 46, 52, 50, 8, 8, 50, 36, 6, 10, 42, 15, 5, 24, 4, 2, 11, 24, 8, 15, 52, 4, 8, 14))
            add(intArrayOf(40, 40, 40, 52, 50, 8, 8, 50, 36, 6, 64, 2, 15, 2, 36, 42, 11, 24, 4, 10, 52, 4, 8, 14))
            add(intArrayOf(40, 40, 40, 52, 50, 8, 8, 50, 36, 6, 52, 4, 8, 14))
            add(intArrayOf(2, 4, 4, 8, 12, 15, 11, 10, 52, 50, 8, 8, 50, 36, 6, 52, 4, 8, 14))
            add(intArrayOf(7, 8, 15, 11, 10, 52, 50, 8, 8, 50, 36, 6, 2, 9, 24, 10, 52, 4, 8, 14))
            add(intArrayOf(40, 40, 40, 52, 50, 10, 11, 2, 11, 24, 4, 52, 4, 8, 14))
            add(intArrayOf(36, 63, 47, 52, 50, 8, 8, 50, 36, 6, 12, 10, 6, 61, 4, 8, 15, 11, 6, 15, 11, 52, 4, 8, 14))
            add(intArrayOf(4, 10, 24, 52, 50, 10, 11, 2, 11, 24, 4, 52, 4, 8, 14))
            add(intArrayOf(24, 14, 2, 10, 5, 26, 52, 50, 8, 8, 50, 36, 6, 2, 9, 24, 10, 52, 4, 8, 14))
            add(intArrayOf(40, 40, 40, 52, 50, 8, 8, 50, 36, 6, 2, 9, 24, 10, 52, 4, 8, 14))
        }

        // Every value in HOST_TEST_LIST must be below this array's size, 65, or the decoding in
        // getDomain throws IndexOutOfBoundsException.
        private val HOST_ALPHABET =
            charArrayOf(
                'Y',
                'Z',
                'a',
                'b',
                'c',
                'd',
                'e',
                'f',
                'o',
                'p',
                's',
                't',
                'u',
                'v',
                'm',
                'n',
                'S',
                'T',
                'C',
                'D',
                'N',
                'O',
                'G',
                'H',
                'i',
                'j',
                'k',
                '9',
                'E',
                'F',
                'J',
                'K',
                'I',
                'L',
                'R',
                'U',
                'l',
                '8',
                'P',
                'M',
                'w',
                'x',
                'y',
                'z',
                '0',
                '1',
                '2',
                '3',
                '6',
                'X',
                'g',
                '7',
                '.',
                '_',
                'A',
                'B',
                'Q',
                '4',
                '5',
                'V',
                'q',
                'r',
                'W',
                'h',
                '-'
            )
        
        // Both caches are keyed by list index. On a ConcurrentHashMap, getOrPut may build a value
        // twice under a race, but callers all get the one value that was stored.
        private val dnsByteCache = ConcurrentHashMap<Int, ByteArray>()
        private val dnsStringHostCache = ConcurrentHashMap<Int, String>()
        
        // Builds the name by mapping each index through the alphabet. An i outside
        // HOST_TEST_LIST's range throws.
        fun getDomain(i: Int): String {
            return dnsStringHostCache.getOrPut(i) {
                val hostList = HOST_TEST_LIST[i]
                StringBuilder(hostList.size).also { sb ->
                    for (j in hostList.indices) {
                        sb.append(HOST_ALPHABET[hostList[j]])
                    }
                }.toString()
            }
        }
        
        // DNS query (type A, class IN) for the test host, in wire format
        fun getWireDomain(i: Int): ByteArray {
            return dnsByteCache.getOrPut(i) {
                val hostList = HOST_TEST_LIST[i]
                StringBuilder(hostList.size).also { sb ->
                    for (j in hostList.indices) {
                        sb.append(HOST_ALPHABET[hostList[j]])
                    }
                }.let {
                    // The trailing dot makes the name absolute, which Name.fromString needs in
                    // order to skip origin handling. The record goes into the question section,
                    // where only name, type and class are written, so the TTL of 120 has no effect
                    // on the wire.
                    Message.newQuery(Record.newRecord(Name.fromString("$it."), Type.A, DClass.IN, 120L)).toWire()
                }
            }
        }
    }

    /**
     * A QosTracker for the TCP HEAD probes and another for the status.json probes. Both live as
     * long as the instance and are never reset, so their counts add up over repeated testQos
     * calls.
     */
    private var primaryPool = QosTracker(proxy.host ?: "", proxy.port, 1)
    private var secondaryPool = QosTracker(proxy.host ?: "", proxy.port, 1)

    /**
     * Rewinds to position 0 and keeps the caller's limit, so bBuf must already hold exactly the
     * query. Any channel that is not UDP or TCP is returned untouched and is not closed. The
     * channel is closed here only on success; on an exception the caller's finally closes it.
     */
    suspend fun forwardDns(bBuf: ByteBuffer, ads: SocketAddress, asChannel: SelectableChannel): ByteBuffer {
        bBuf.position(0)
        when (asChannel) {
            is DatagramChannel -> {
                asChannel.configureBlocking(false)
                monitor.await(asChannel, SelectionKey.OP_WRITE)
                // In non-blocking mode, send returns 0 when the datagram cannot be queued. check
                // turns that into an IllegalStateException, which the probe counts as a failure.
                check(asChannel.send(dnsResolver.toUdpPayload(bBuf), ads) > 0)
                bBuf.clear()
                while (started.get()) {
                    monitor.await(asChannel, SelectionKey.OP_READ)
                    // receive returns null when nothing is queued. Datagrams from any address
                    // other than ads are discarded and the buffer is cleared for the next try.
                    if (asChannel.receive(bBuf) == ads) {
                        break
                    }
                    bBuf.clear()
                }
                // Sets the limit to the received length and the position to 0, so the reply can be
                // read from the start.
                bBuf.flip()
                dnsResolver.fromUdpPayload(bBuf)
            }
            is SocketChannel -> {
                asChannel.configureBlocking(false)
                asChannel.connect(ads)
                val buf = dnsResolver.toTcpPayload(bBuf)
                while (true) {
                    // finishConnect returns false while the connection is still pending, so the
                    // loop parks on OP_CONNECT until it completes or throws.
                    if (asChannel.finishConnect()) break
                    monitor.await(asChannel, SelectionKey.OP_CONNECT)
                }
                // write may send only part of the buffer. The loop waits for OP_WRITE between
                // partial writes until nothing remains.
                while (asChannel.write(buf) >= 0 && buf.hasRemaining()) {
                    monitor.await(asChannel, SelectionKey.OP_WRITE)
                }
                bBuf.clear()
                dnsResolver.readTcpResponse(bBuf, { asChannel.read(it) }) {
                    monitor.await(asChannel, SelectionKey.OP_READ)
                }
            }
            else -> return bBuf
        }
        NetworkUtils.closeChannel(asChannel, "${ProxyQosServer::class.java.simpleName}-forwardDnsQuery")
        return bBuf
    }

    /**
     * Sends the SOCKS5 greeting, the request header, sHs.request and the payload in one buffer,
     * without waiting for the server's method reply in between. It then hands reading to
     * sHs.tcpUnwrap, which refills bBuf. The allocation leaves room for 8 header bytes, but only 6
     * are written. For example, a 40-byte payload with a 7-byte sHs.request allocates 55 bytes and
     * sends 53.
     */
    suspend fun forwardHttp(sHs: Socks5Handshake, bBuf: ByteBuffer, ads: SocketAddress, asChannel: SelectableChannel): ByteBuffer {
        bBuf.position(0)
        when (asChannel) {
            is SocketChannel -> {
                asChannel.configureBlocking(false)
                asChannel.connect(ads)
                // Payloads of 65536 bytes or more throw IllegalStateException before anything is
                // written.
                check(bBuf.remaining() < 65536) { "TCP message too large" }
                val buf = ByteBuffer.allocate(8 + sHs.request.size + bBuf.remaining())
                // greeting: version, one method, no authentication
                buf.put(0x05.toByte()).put(0x01.toByte()).put(0x00.toByte())
                // request header: version, connect, reserved
                buf.put(0x05.toByte()).put(0x01.toByte()).put(0x00.toByte())
                buf.put(sHs.request)
                // Consumes bBuf up to its limit. The clear below then reuses it as the response
                // buffer.
                buf.put(bBuf)
                buf.flip()
                while (true) {
                    if (asChannel.finishConnect()) break
                    monitor.await(asChannel, SelectionKey.OP_CONNECT)
                }
                while (asChannel.write(buf) >= 0 && buf.hasRemaining()) {
                    monitor.await(asChannel, SelectionKey.OP_WRITE)
                }
                bBuf.clear()
                sHs.tcpUnwrap(bBuf, { asChannel.read(it) }) {
                    monitor.await(asChannel, SelectionKey.OP_READ)
                }
            }
            else -> return bBuf
        }
        NetworkUtils.closeChannel(asChannel, "${ProxyQosServer::class.java.simpleName}-forwardHttp")
        return bBuf
    }
    
    /**
     * Result list order: primary drop rate, primary failure fraction, secondary drop rate, median
     * DNS latency in ms (or -1), and status (1 or 0 from status.json, 2 when unknown). With no
     * usable network, or if the check itself throws, it returns failure values and no map, and no
     * process is started.
     */
    suspend fun testQos(): Pair<List<Float>, HashMap<String, String>?> {
        try {
            when {
                !hasNetwork() -> return Pair(listOf(1.0F, 1.0F, 1.0F, -1.0F, 2.0F), null)
            }
        } catch (ignored: Exception) {
            return Pair(listOf(1.0F, 1.0F, 1.0F, -1.0F, 2.0F), null)
        }
        // Only the caller that flips started from false to true launches the process. An
        // overlapping second call skips this block and probes the process that is already running.
        if (started.compareAndSet(false, true)) {
            val pName = File(context.applicationInfo.nativeLibraryDir, "libabcd.so").absolutePath
            val shadowSocksParameter = ArrayList<String>().apply {
                add(pName)
                add("-p")
                add(proxy.port.toString())
                add("-s")
                add(proxy.host ?: "")
                add("-k")
                add(proxy.password ?: "")
                add("-m")
                add(proxy.method ?: "")
                add("-b")
                add("127.0.0.1")
                add("-l")
                add(localAddress.port.toString())
                add("-t") // timeout
                add(60.toString())
                add("-u") // udp-relay
                add("--protect_path")
                add(unixProtectPath.absolutePath)
                add("-V")
                add("-D")
                add("--mtu")
                add("1500")
                if (proxy.extraOption) add("-O")
                if (proxy.ffPlugin) {
                    add("--plugin")
                    add(File(context.applicationInfo.nativeLibraryDir, "libff.so").absolutePath)
                    add("--plugin-opts")
                    add(proxy.ffPluginOpts)
                }
                if (proxy.vvPlugin) {
                    add("--plugin")
                    add(File(context.applicationInfo.nativeLibraryDir, "libvv.so").absolutePath)
                    add("--plugin-opts")
                    add(proxy.vvPluginOpts)
                }
            }
            // start throws IOException when no candidate directory can run the command. The
            // exception propagates out of testQos before the try/finally below.
            val g = ProcessGuard("DropRateServer${hashCode()}", shadowSocksParameter)
            g.start()
            // The looper runs on the dispatcher. Its job is kept so the finally block can cancel
            // it, which destroys the process.
            g.job = GlobalScope.launch(dispatcher) { g.looper() }
            guard = g
        }

        val rRes = HashMap<String, String>()
        val domainLength = HOST_TEST_LIST.size
        val timeout = 7000
        val failCount = AtomicInteger(0)
        // all jobs start lazily, once they are awaited below
        val jobList = ArrayList<Deferred<Any?>>()
        // Finishes early with null once every DNS probe has failed, or after the timeout. Because
        // the final select returns at the first completed job, total DNS failure ends the wait
        // early.
        val failJob = GlobalScope.async(dispatcher, CoroutineStart.LAZY) {
            withTimeoutOrNull(timeout.toLong()) {
                while (failCount.get() < domainLength) delay(100L)
            }
        }
        val netInCap = AtomicBoolean(false)

        // Replaced by the first resolved A record, through the netInCap compare-and-set. Each TCP
        // probe reads the value when its body builds the request, so it uses this default unless a
        // DNS answer arrived first.
        var tcpTestIpAddress = NetworkUtils.publicHost("172.217.10.78")

        jobList += failJob
        val rList = ConcurrentLinkedQueue<Int>()
        // DNS lookups through the local proxy
        for (i in 0 until domainLength) {
            jobList += GlobalScope.async<Unit>(dispatcher, CoroutineStart.LAZY) {
                val startTime = System.currentTimeMillis()
                val channel = DatagramChannel.open()
                try {
                    val query = ByteBuffer.allocate(1500)
                    query.put(getWireDomain(i))
                    query.flip()
                    val response = withTimeout(timeout.toLong()) {
                        forwardDns(query, localAddress, channel)
                    }
                    // Latency is recorded in milliseconds only when a reply arrives. If parsing
                    // then throws, the latency stays recorded and failCount also rises.
                    rList.add((System.currentTimeMillis() - startTime).toInt())
                    val address = Message(response).getSection(Section.ANSWER)
                        .filterIsInstance<ARecord>().firstOrNull()?.address?.hostAddress
                    if (address != null) {
                        synchronized(rRes) { rRes[getDomain(i)] = address }
                        if (netInCap.compareAndSet(false, true)) tcpTestIpAddress = address
                    }
                } catch (e: Exception) {
                    failCount.incrementAndGet()
                } finally {
                    NetworkUtils.closeChannel(channel, "${ProxyQosServer::class.java.simpleName}-forwardDnsQuery")
                }
                // Padded like the other probes, so a lookup never ends the select below early.
                delay(max(timeout - (System.currentTimeMillis() - startTime), 0L))
            }
        }
        // TCP
        for (i in 0 until 3) {
            // startTime is taken when the job is created, not when it runs. The padding below
            // therefore also counts the 1 s delay and the readiness wait, so these jobs tend to
            // finish before the DNS and status probes.
            val startTime = System.currentTimeMillis()
            jobList += GlobalScope.async(dispatcher, CoroutineStart.LAZY) {
                primaryPool.recordSent()
                val channel = SocketChannel.open()
                try {
                    val request = ByteBuffer.allocate(1024)
                    request.put("HEAD / HTTP/1.1\r\nHost: $tcpTestIpAddress\r\n\r\n".toByteArray(Charsets.UTF_8))
                    request.flip()
                    withTimeout(timeout.toLong()) {
                        forwardHttp(Socks5Handshake(tcpTestIpAddress, 80), request, localAddress, channel)
                    }
                    primaryPool.recordOk()
                } catch (e: Exception) {
                    primaryPool.recordFail()
                } finally {
                    NetworkUtils.closeChannel(channel, "${ProxyQosServer::class.java.simpleName}-forwardHttp")
                }
                delay(max(timeout - (System.currentTimeMillis() - startTime), 0L))
            }
        }
        // Stays 2 unless a status probe parses a body. With two probes, the last one to write
        // wins.
        var netStatus = 2.0F
        // HTTP: status.json of the proxy host
        for (i in 0 until 2) {
            jobList += GlobalScope.async(dispatcher, CoroutineStart.LAZY) {
                val startTime = System.currentTimeMillis()
                // Random.nextLong(10L) appends a digit from 0 to 9 to the User-Agent.
                val request = StringBuilder("GET /status.json HTTP/1.1\r\nHost: ")
                    .append(proxy.host!!)
                    .append("\r\nUser-Agent: okhttp-")
                    .append(Random.nextLong(10L))
                    .append("\r\nAccept: */*\r\n\r\n").toString()
                var channel: SocketChannel? = null
                try {
                    val buffer = ByteBuffer.allocate(1024)
                    buffer.put(request.toByteArray(Charsets.UTF_8))
                    buffer.flip()
                    secondaryPool.recordSent()
                    channel = SocketChannel.open()
                    val response = withTimeout(timeout.toLong()) {
                        forwardHttp(Socks5Handshake(proxy.host!!, 80), buffer, localAddress, channel!!)
                    }
                    // Decodes from position to limit of the backing array. This works here because
                    // the buffer came from ByteBuffer.allocate.
                    val body = String(response.array(), response.position(), response.limit() - response.position(), Charsets.UTF_8)
                    // Spaces are removed first, so "status": 1 also matches. Any other body throws
                    // and is counted through recordFail.
                    if (body.replace(" ", "").contains("\"status\":1")) {
                        netStatus = 1.0F
                        secondaryPool.recordOk()
                    } else {
                        if (!body.replace(" ", "").contains("\"status\":0")) {
                            throw IllegalStateException("not a valid status json -> $body")
                        }
                        netStatus = 0.0F
                        secondaryPool.recordOk()
                    }
                } catch (e: Exception) {
                    secondaryPool.recordFail()
                } finally {
                    channel?.let {
                        NetworkUtils.closeChannel(it, "${ProxyQosServer::class.java.simpleName}-forwardHttp-finally")
                    }
                }
                delay(max(timeout - (System.currentTimeMillis() - startTime), 0L))
            }
        }

        // The finally block runs even if a select throws or the caller is cancelled, so the
        // started flag and the guard are always released.
        try {
        // Gives the process a head start before the readiness check begins.
        delay(1000L)

        // true once the local proxy accepts connections
        val readyJob = GlobalScope.async(dispatcher, CoroutineStart.LAZY) {
            withTimeoutOrNull(timeout.toLong()) {
                while (true) {
                    try {
                        SocketChannel.open(localAddress).close()
                        break
                    } catch (e: IOException) {
                        delay(100L)
                    }
                }
                true
            } ?: false
        }
        val timeoutJob = GlobalScope.async(dispatcher, CoroutineStart.LAZY) {
            delay(timeout.toLong())
            false
        }
        // Registering onAwait starts both lazy jobs, and the first one to finish decides. If this
        // is false, no probe in jobList ever starts: rList stays empty and the trackers gain no
        // counts.
        val ready = select<Boolean> {
            arrayListOf(readyJob, timeoutJob).forEach { it.onAwait { result -> result } }
        }
        if (ready) {
            // Waits only for the first job in jobList to complete, not for all of them. Probes
            // still running keep updating rList, rRes and the trackers afterwards.
            select<Unit> {
                jobList.forEach { it.onAwait { } }
            }
        }

        } finally {
            started.set(false)
            // Cancellation is launched as a separate coroutine. The looper's finally block then
            // destroys the process if it is still running.
            GlobalScope.launch(dispatcher) { guard?.job?.cancel() }
        }

        // Takes the element at size/2 of the sorted latencies. For [30,40,50,60,70] that is 50;
        // for [30,40,50,60], index 2 also gives 50. An empty list gives -1.
        val dropRate1 = when (val result = rList.sorted().getOrNull(rList.size / 2)) {
            null -> -1F
            else -> result.toFloat()
        }
        val dropRate2 = primaryPool.getDropRate
        // Failed TCP probes divided by finished ones, with the denominator kept at least 1. For
        // example, 1 failure and 2 successes give 0.333. The counts are cumulative across calls.
        val dropRate3 = primaryPool.failCount.toFloat() / Math.max(primaryPool.okCount.get() + primaryPool.failCount.get(), 1)
        val dropRate4 = secondaryPool.getDropRate
        return Pair(listOf(
            dropRate2,
            dropRate3,
            dropRate4,
            when (dropRate1 < 10) {
                true -> -1F
                else -> dropRate1
            },
            netStatus
        ), synchronized(rRes) { HashMap(rRes) })
    }

    /**
     * True if any network has one of the listed transports and the active network reports
     * connected or connecting. The active-network check is the same for every network in the loop.
     * Wi-Fi Aware and LoWPAN are only checked from API 26 and 27, the levels where those constants
     * exist.
     */
    private fun hasNetwork(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.allNetworks.any { n ->
            val cs = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let { c -> NetworkUtils.getNetworkCapabilitiesSafe(c, n) }
            val isWifi = cs?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
            val isCellular = cs?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
            val isEthernet = cs?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false
            val isWifiAware = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    cs?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ?: false
            val isBluetooth = cs?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ?: false
            val isLowPan = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 &&
                    cs?.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) ?: false
            (isWifi || isCellular || isEthernet || isWifiAware || isBluetooth || isLowPan) && (context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                ?.activeNetworkInfo
                ?.isConnectedOrConnecting ?: false
        }
    }

    /**
     * Owns one child process and the coroutine that restarts it. start must succeed before looper
     * runs, because looper reads process with !!.
     */
    private inner class ProcessGuard(
        private val processName: String, private val cmd: List<String>
    ) {
        /**
         * Tried in order. The first directory in which the process starts becomes its working
         * directory.
         */
        private val candidateDirs = AppPaths.getDataDirs(context)
        private var process: Process? = null
        private var workingDir: File? = null
        var job: Job? = null

        /**
         * Reads the stream to EOF so the child never blocks on a full pipe. An IOException just
         * ends the reading, and the loggers passed in discard each line.
         */
        private fun streamLogger(input: InputStream, logger: (String) -> Unit) {
            try {
                input.bufferedReader().forEachLine(logger)
            } catch (e: IOException) {
            }
        }

        /**
         * A missing directory is created first. If creation fails, ProcessBuilder.start throws and
         * the next candidate is tried, and only the last exception is kept as the cause.
         */
        fun start() {
            var lastException: Exception? = null
            for (candidate in candidateDirs) {
                try {
                    val directory = if (candidate.exists()) candidate else {
                        candidate.mkdirs()
                        candidate
                    }
                    process = ProcessBuilder(cmd).directory(directory).start()
                    workingDir = directory
                    break
                } catch (e: Exception) {
                    lastException = e
                }
            }
            if (workingDir == null) {
                throw IOException("can't run program in dirs ${candidateDirs.joinToString(" ") { it.toString() }}", lastException)
            }
        }

        // restarts the process whenever it exits, unless it exits within a second of starting
        suspend fun looper() {
            // Tells the finally block whether a live process still needs destroying.
            var running = true
            // A rendezvous channel: the stdout thread's send blocks until the looper receives the
            // exit code.
            val exitChannel = Channel<Int>()
            try {
                while (true) {
                    // The stdout thread runs the wait only after its stream hits EOF, so the exit
                    // code is sent after the output is drained.
                    thread(name = "stderr-$processName") { streamLogger(process!!.errorStream) { } }
                    thread(name = "stdout-$processName") {
                        streamLogger(process!!.inputStream) { }
                        // also waits for the process and reports its exit code
                        try {
                            runBlocking { exitChannel.send(process!!.waitFor()) }
                        } catch (e: Exception) {
                        }
                    }
                    val startTime = SystemClock.elapsedRealtime()
                    val exitCode = exitChannel.receive()
                    running = false
                    // An exit within 1 s throws. The catch then ends the loop with no restart, and
                    // running is false, so nothing is destroyed.
                    if (SystemClock.elapsedRealtime() - startTime < 1000L) {
                        throw IOException("$processName exits too fast (exit code: $exitCode)")
                    }
                    // Starts a new process in the first candidate directory that works. The next
                    // loop pass attaches fresh reader threads to it.
                    start()
                    running = true
                }
            } catch (e: Exception) {
                // stop guarding on failure
            } finally {
                // NonCancellable lets the cleanup run even when the job is being cancelled.
                // Closing the channel makes a pending send in the stdout thread fail, and that
                // thread swallows the error.
                if (running) withContext(NonCancellable) {
                    process?.destroy()
                    exitChannel.close()
                }
            }
        }
    }

}
