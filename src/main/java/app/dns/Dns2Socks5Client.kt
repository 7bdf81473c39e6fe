package app.dns

import android.content.Context
import app.net.pool.NetworkUtils
import app.vpn2.BaseVpnService
import com.miderex.core.model.Proxy
import org.xbill.DNS.AAAARecord
import org.xbill.DNS.ARecord
import org.xbill.DNS.CNAMERecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Resolves DNS queries that arrive as raw buffers. Listed ad hosts get a fixed answer, and most
 * names go through the SOCKS5 gateway over UDP or TCP using remoteDns framing. For bypassed names,
 * a local lookup is tried before a lazily started proxied query. Every channel wait goes through
 * dns0Main, which runs on the single-thread dispatcher ctx.
 */
class Dns2Socks5Client(
    private val vpnService: BaseVpnService,
    private val context: Context,
    private val localResolver: suspend (String) -> Array<InetAddress>,
    private val remoteDns: RemoteDns,
    private val socks5Server: SocketAddress,
    private val usSocks5Server: SocketAddress,
    hosts: HostsParser,
    private var dispatchContext: Regex?,
    var proxy: Proxy,
    getHost: (String, String) -> List<String>,
    insertHost: (String, String, List<String>) -> Unit,
    private val logHost: (String) -> Unit,
) :
    CoroutineScope {

    var isReady = false
    var disableAds = false
    var qosTracker: QosTracker? = null
    /**
     * Every coroutine launched from this scope runs on this one thread, and dns0Main wraps the
     * same dispatcher.
     */
    private val ctx = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    // A fresh job is attached on every access.
    override val coroutineContext: CoroutineContext
        get() = ctx + Job()

    @Volatile
    var running = true

    /**
     * handleForward calls await on this wrapper with a channel and an interest op before each
     * connect, write or read step on its non-blocking channels.
     */
    internal val dns0Main = CoroutineDispatcherWrapper(ctx)
    internal val requestCount = AtomicInteger()
    /**
     * The pool is lazy, so it is only built on the first send2Local probe.
     */
    private val packetPool by lazy { UdpBufferPool("packet", 20) }

    // Failure counters that decide whether UDP or TCP is tried first.
    private val failCountA = AtomicInteger(0)
    /**
     * Starting at 0 and 3, failCountA <= failCountB holds, so queryWithFallback tries UDP first.
     * TCP leads only once failCountA has grown past failCountB.
     */
    private val failCountB = AtomicInteger(3)

    /**
     * The list applies only when its mode is 1 with useBypassHost set, or 2 without it. A host
     * "example.com" matches "a.example.com" but not "badexample.com", because the leading dot is
     * required.
     */
    fun matchesHostList(domain: String): Boolean {
        val vip = BypassOrPassList.getInstance()
        if (vip.getHostMode() == if (BaseVpnService.useBypassHost) 1 else 2) {
            return vip.hosts.any { domain == it || domain.endsWith(".$it") }
        }
        return false
    }

    fun isBypassedIp(ip: String): Boolean {
        // In transparent mode, a name not in BypassOrPassList counts as bypassed unless
        // RemoteHostList lists it under the same mode rule.
        if (BaseVpnService.useTransparent && !matchesHostList(ip)) {
            val bvip = RemoteHostList.getInstance()
            val listed = bvip.getHostMode() == (if (BaseVpnService.useBypassHost) 1 else 2) &&
                bvip.hosts.any { ip == it || ip.endsWith(".$it") }
            if (!listed) return true
        }
        if (!BaseVpnService.useBypassHost) return false
        LocalHostList.getInstance().let {
            // useBypassHost is already true on this path, so the mode must be 1.
            return it.getHostMode() == (if (BaseVpnService.useBypassHost) 1 else 0) &&
                it.hosts.any { ipv4 -> ip == ipv4 || ip.endsWith(".$ipv4") }
        }
    }

    /**
     * Returns the response buffer, the queried name and whether a real answer was obtained. The
     * raw query buffer is reused to hold the response.
     */
    suspend fun handleDnsRequest(
        packetId: Long,
        raw: ByteBuffer
    ): Triple<ByteBuffer, String, Boolean> {

        val msg = try {
            Message(raw)
        } catch (e: IOException) {
            // A query that cannot be parsed is forwarded unchanged over UDP with an empty name and
            // a false flag. Errors from handleForward propagate to the caller.
            return Triple(handleForward(raw, socks5Server, false), "", false)
        }
        var domain = ""
        // This is never changed here, so localResolved always tries the system resolver first.
        var useLocalResolver = true
        var resolveRemotely = true
        var blocked = false
        var skipRewrite = false
        var success = true
        // coroutineScope ties the lazy async child to this call, so it is awaited or cancelled
        // before the method returns.
        val processed = coroutineScope {
            domain = msg.question.name.toString(true)
            // Only exact names are blocked. Subdomains of a listed host still resolve normally.
            blocked = AD_HOSTS.contains(domain)
            if (blocked) {
                skipRewrite = true
                // The buffer is cleared because buildResponse writes at the current position.
                raw.clear()
                return@coroutineScope buildResponse(msg, BLOCKED_ADDRESSES, result = raw)
            }
            resolveRemotely = !isBypassedIp(domain)
            if (resolveRemotely) {
                val (result, ok) = queryWithFallback(msg, raw, socks5Server)
                success = ok
                return@coroutineScope result
            }
            // Local or fallback answers skip the rewrite in handleDnsResponseIps.
            skipRewrite = true
            // LAZY means the proxied query starts only when awaited, that is, only when
            // localResolved returns null. Both paths write into raw, and they never overlap.
            // Cancelling after a local answer just discards the unstarted job.
            val remote = async(start = CoroutineStart.LAZY) {
                queryWithFallback(msg, raw, socks5Server).first
            }
            localResolved(remote, msg, domain, raw, useLocalResolver)?.also { remote.cancel() }
                ?: remote.await()
        }

        // Only proxied answers reach here with skipRewrite false, and the query name is passed in
        // as ip.
        val url = handleDnsResponseIps(domain, processed, skipRewrite)
        return Triple(url, domain, success)
    }

    /**
     * Returns the validated reply, or null on timeout, I/O error or an unparseable reply. A true
     * shouldTryAlternateMethod selects UDP.
     */
    suspend fun concreteDnsJob(
        processed: ByteBuffer,
        socks5Server: SocketAddress,
        shouldTryAlternateMethod: Boolean,
    ): ByteBuffer? {
        var response = processed
        // Earlier attempts or parsing may have moved the position, so the whole query is sent from
        // the start.
        processed.position(0)
        try {
            qosTracker?.recordSent(-1L)
            response = withTimeout(10_000L) {
                handleForward(response, socks5Server, !shouldTryAlternateMethod)
            }
            // compact then flip moves the unread bytes to index 0. For example, position 10 and
            // limit 60 become position 0 and limit 50.
            response.compact().flip()
            response.position(0)
            // Parsing moves the position to the end of the message, which becomes the limit.
            Message(response)
            // Any bytes after the parsed message are cut off. A malformed reply throws in Message
            // and ends up as null.
            response.limit(response.position())
            response.position(0)
            qosTracker?.recordOk(-1L)
        } catch (ex: Exception) {
            // withTimeout throws TimeoutCancellationException, which is a CancellationException. A
            // timeout therefore returns null without being reported to qosTracker as a failure.
            if (ex !is CancellationException) {
                qosTracker?.recordFail(-1L)
            }
            // This counter rises on every failure, whatever transport was used.
            failCountA.incrementAndGet()
            return null
        }
        return response
    }

    /**
     * Returns a response built from the system resolver, or else from a direct UDP query. Returns
     * null on any failure so the caller falls back to the proxied job.
     */
    suspend fun localResolved(
        forward: Deferred<ByteBuffer>,
        query: Message,
        domain: String,
        response: ByteBuffer,
        shouldUseSystemDnsResolver: Boolean,
    ): ByteBuffer? {
        var resolver: DatagramSocket? = null
        try {
            if (shouldUseSystemDnsResolver) {
                val localResults = try {
                    // A timeout or resolver exception becomes null and leads to the direct query.
                    withTimeout(10_000L) { localResolver(domain) }
                } catch (e: Exception) {
                    null
                }
                if (!localResults.isNullOrEmpty()) {
                    response.clear()
                    return buildResponse(
                        query,
                        localResults.asIterable().distinctBy { it.hostAddress },
                        result = response
                    )
                }
            }
            // Fall back to a direct query over a protected socket.
            val (bytes, offset, length) = withTimeout(10_000L) {
                // The socket is assigned to the outer variable so that finally can close it even
                // if the timeout fires.
                resolver = DatagramSocket()
                val wire = query.toWire()
                vpnService.protect(resolver)
                // withTimeout cannot interrupt a blocking receive, so soTimeout is what bounds the
                // wait.
                resolver?.soTimeout = 10_000
                resolver?.send(DatagramPacket(wire, 0, wire.size, InetSocketAddress(NetworkUtils.publicHost("8.8.8.8"), 53)))
                // DatagramSocket truncates replies longer than 512 bytes to fit this array.
                val received = ByteArray(512)
                val packet = DatagramPacket(received, 0, 512)
                resolver?.receive(packet)
                Triple(received, packet.offset, packet.length)
            }
            response.clear()
            // If the caller's buffer is smaller than the reply, put throws and the catch returns
            // null.
            response.put(bytes, offset, length).flip()
            return response
        } catch (e: Exception) {
            return null
        } finally {
            try {
                resolver?.close()
            } catch (e: Exception) {
            }
        }
    }

    /** Sends a minimal Google query through the SOCKS5 server. */
    fun send2Local() {
        // Domains are active ones while queries are pending, otherwise failed ones. With 10 or
        // fewer, the registry's pending job is cancelled.
        val domains = if (DomainRegistry.hasPendingQueries()) DomainRegistry.getActiveDomains()
        else DomainRegistry.getFailedDomains()
        if (domains.size <= 10) {
            DomainRegistry.pendingJob?.cancel()
        }
        // Fire-and-forget: the reply is discarded, and because exceptions are caught, the buffer
        // always returns to the pool.
        launch {
            val optimum = packetPool.obtainBuffer()
            optimum.clear()
            optimum.put(GOOGLE_DNS_QUERY.clone())
            optimum.flip()
            try {
                withTimeout(3_000L) {
                    handleForward(optimum, socks5Server, false)
                }
            } catch (e: Exception) {
            }
            packetPool.recycleBuffer(optimum)
        }
    }

    /**
     * Sends request through gateway and returns the same buffer refilled with the reply, so the
     * caller's query bytes are overwritten.
     */
    suspend fun handleForward(
        request: ByteBuffer,
        gateway: SocketAddress,
        useTcp: Boolean,
    ): ByteBuffer {
        System.currentTimeMillis()
        // The payload conversion must see the whole query.
        request.position(0)

        return if (useTcp) {
            SocketChannel.open().use { tcpChannel ->
                tcpChannel.configureBlocking(false)
                tcpChannel.connect(gateway)
                val wire2bytes = remoteDns.toTcpPayload(request)
                // A non-blocking connect may not finish at once, so this loop waits for OP_CONNECT
                // until finishConnect succeeds.
                while (!tcpChannel.finishConnect()) {
                    dns0Main.await(tcpChannel, SelectionKey.OP_CONNECT)
                }
                // Keeps writing until the framed payload is drained, waiting for OP_WRITE between
                // partial writes.
                while (tcpChannel.write(wire2bytes) >= 0 && wire2bytes.hasRemaining()) {
                    dns0Main.await(tcpChannel, SelectionKey.OP_WRITE)
                }
                // The request buffer becomes the receive buffer for readTcpResponse.
                request.clear()
                remoteDns.readTcpResponse(request, tcpChannel::read) {
                    dns0Main.await(tcpChannel, SelectionKey.OP_READ)
                }
                NetworkUtils.closeChannel(tcpChannel, Dns2Socks5Client::class.java.simpleName + "-forward")
                request
            }
        } else {
            DatagramChannel.open().use { udpChannel ->
                udpChannel.configureBlocking(false)
                dns0Main.await(udpChannel, SelectionKey.OP_WRITE)
                // send returns 0 when the datagram cannot be queued, and check then throws
                // IllegalStateException to the caller.
                check(udpChannel.send(remoteDns.toUdpPayload(request), gateway) > 0)
                request.clear()
                // Drop datagrams that do not come from the gateway.
                while (running) {
                    dns0Main.await(udpChannel, SelectionKey.OP_READ)
                    // receive returns the sender's address. Datagrams from any other sender are
                    // discarded and the wait repeats.
                    if (udpChannel.receive(request) == gateway) break
                    request.clear()
                }
                request.flip()
                // Converts the reply in place from the gateway's UDP framing.
                remoteDns.fromUdpPayload(request)
                NetworkUtils.closeChannel(udpChannel, Dns2Socks5Client::class.java.simpleName + "-forward")
                request
            }
        }
    }

    /**
     * For proxied answers: drops extra questions, keeps only the CNAME chain from the queried
     * name, and keeps one A record for the chain's final name. CNAME and A TTLs are reset to a
     * random value. Other record types stay untouched.
     */
    suspend fun handleDnsResponseIps(ip: String, response: ByteBuffer, firstTime: Boolean): ByteBuffer {
        if (ip.contains("LIGHTVB2") || ip.contains("VB2LIGHT") || firstTime) {
            return response
        }
        response.compact().flip()
        val dnsResponse = Message(response)
        var addedKey = false
        val dnsAnswers = dnsResponse.getSectionArray(Section.ANSWER).toList()
        val dnsQnames = dnsResponse.getSectionArray(Section.QUESTION).toList()
        // Questions whose name differs from the message's first question are removed.
        dnsQnames.forEachIndexed { _, qr ->
            if (qr.name.toString(true) != dnsResponse.question.name.toString(true)) {
                dnsResponse.removeRecord(qr, Section.QUESTION)
            }
        }
        val validReq = ArrayList<String>()
        validReq.add(ip)
        var qName = ip
        // Follow the CNAME chain starting at the queried name.
        val records = dnsAnswers.filterIsInstance<CNAMERecord>().toMutableList()
        while (true) {
            val temp = records.firstOrNull { validReq.contains(it.name.toString(true)) } ?: break
            records.remove(temp)
            validReq.add(temp.alias.toString(true))
            qName = temp.alias.toString(true)
        }
        dnsAnswers.forEach {
            if (it is CNAMERecord && !validReq.contains(it.name.toString(true))) {
                dnsResponse.removeRecord(it, Section.ANSWER)
            }
        }
        // nextLong(1800) yields 0..1799, so ttl falls in 1800..3599.
        val ttl = Random.nextLong(1800L) + 1800L
        for (answer in dnsAnswers) {
            if (answer is CNAMERecord && validReq.contains(answer.name.toString(true))) {
                // The record is rebuilt with the new TTL and re-added at the end of the answer
                // section.
                val record = CNAMERecord(answer.name, answer.dClass, ttl, answer.alias)
                dnsResponse.removeRecord(answer, Section.ANSWER)
                dnsResponse.addRecord(record, Section.ANSWER)
            } else if (answer is ARecord) {
                val name = answer.name.toString(true)
                // Only the first A record of the final name is kept.
                if (!addedKey && qName == name) {
                    addedKey = true
                    val record = ARecord(answer.name, answer.dClass, ttl, answer.address)
                    dnsResponse.removeRecord(answer, Section.ANSWER)
                    dnsResponse.addRecord(record, Section.ANSWER)
                    // The registry is only consulted when bypass or pass mode is on.
                    if (!BaseVpnService.useBypassHost && !BaseVpnService.usePassHost) {
                        continue
                    }
                    val inList = matchesHostList(ip)
                    val host = answer.address.hostAddress
                    val recordTtl = answer.ttl
                    // The check runs on the registry's own dispatcher with the upstream TTL, not
                    // the rewritten one. A true result triggers a probe.
                    if (withContext(DomainRegistry.dispatcher) {
                            DomainRegistry.check(ip, inList, host, recordTtl)
                        }) {
                        send2Local()
                    }
                    continue
                }
                // Later A records, and A records of other names, are removed.
                dnsResponse.removeRecord(answer, Section.ANSWER)
            }
        }
        response.clear()
        // The buffer must be large enough for the rewritten message.
        response.put(dnsResponse.toWire()).flip()
        return response
    }

    /**
     * Tries both transports in turn, starting with the one the failure counters favour. If both
     * fail, it returns a SERVFAIL built from the client's query and false.
     */
    private suspend fun queryWithFallback(
        clientQuery: Message,
        query: ByteBuffer,
        server: SocketAddress
    ): Pair<ByteBuffer, Boolean> {
        val shouldTryAlternateMethod = failCountA.get() <= failCountB.get()
        concreteDnsJob(query, server, shouldTryAlternateMethod)?.let { return it to true }
        // A failed first try adds to failCountA if it was UDP and failCountB if it was TCP, on top
        // of the increment inside concreteDnsJob.
        if (shouldTryAlternateMethod) failCountA.incrementAndGet() else failCountB.incrementAndGet()

        query.clear()
        // handleForward overwrote the buffer, so the query is serialized again from the parsed
        // message before the retry.
        query.put(clientQuery.toWire())
        query.flip()
        concreteDnsJob(query, server, !shouldTryAlternateMethod)?.let { return it to true }
        if (!shouldTryAlternateMethod) failCountA.incrementAndGet() else failCountB.incrementAndGet()

        query.clear()
        val failure = prepareDnsResponse(clientQuery)
        failure.header.rcode = 2 // SERVFAIL
        query.put(failure.toWire())
        query.flip()
        return query to false
    }

    companion object {
        /**
         * Listed ad hosts are answered with this single A record.
         */
        private val BLOCKED_ADDRESSES: List<InetAddress> = listOf(InetAddress.getByName("172.19.0.3"))

        /**
         * Built once on first use. The TTL given here is not written to the wire, because question
         * entries carry only name, type and class.
         */
        private val GOOGLE_DNS_QUERY: ByteArray by lazy {
            Message.newQuery(
                Record.newRecord(Name.fromString("google.com.", null), Type.A, DClass.IN, 120L)
            ).toWire()
        }

        private val AD_HOSTS: HashSet<String> = hashSetOf(
            "www.googletagservices.com",
            "pagead2.googlesyndication.com",
            "pagead2.googleadservices.com",
            "googleads.g.doubleclick.net",
            "lh3.googleadsserving.cn",
            "tpc.googlesyndication.com",
            "www.google-analytics.com"
        )

        /**
         * Adds one A or AAAA answer per address under the question name, with ttl defaulting to
         * 2400. Bytes are written at result's current position and then flipped, so callers clear
         * the buffer first.
         */
        fun buildResponse(
            request: Message,
            results: List<InetAddress>,
            alias: List<String>? = emptyList(),
            ttl: Long = 2400L,
            result: ByteBuffer,
            rCode: Int = 0,
        ): ByteBuffer {
            val bytes = prepareDnsResponse(request).apply {
                header.rcode = rCode
                for (address in results) {
                    addRecord(
                        when (address) {
                            is Inet4Address -> ARecord(question.name, DClass.IN, ttl, address)
                            is Inet6Address -> AAAARecord(question.name, DClass.IN, ttl, address)
                            else -> throw IllegalStateException("Unsupported address $address")
                        }, Section.ANSWER
                    )
                }
            }.toWire()
            return result.put(bytes).apply { flip() }
        }

        /**
         * Carries over only the id, the listed flags and the question. rcode stays 0 unless the
         * caller sets it.
         */
        fun prepareDnsResponse(qinst: Message): Message = Message(qinst.header.id).apply {
            header.setFlag(0) // QR
            if (qinst.header.getFlag(7)) { // RD
                header.setFlag(7)
            }
            if (!qinst.header.getFlag(11)) { // CD
                header.setFlag(10) // AD
            }
            // A query with no question yields a response with an empty question section.
            qinst.question?.also {
                addRecord(it, Section.QUESTION)
            }
        }
    }
}
