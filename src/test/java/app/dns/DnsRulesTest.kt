/*
 * Checks the DNS side of the proxy path in two parts. RemoteDns wraps a raw query in SOCKS5
 * framing for UDP or TCP and strips the proxy's framing from the answer. DomainRegistry and
 * BypassOrPassList keep the resolved names and the host list that decide what is reported to the
 * proxy. The registry, the list and the two BaseVpnService mode flags are process-wide, so setUp
 * empties and resets them before each test.
 */
package app.dns

import app.vpn2.BaseVpnService
import com.miderex.gamebooster.TryBoosterApp
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** DNS through the proxy: the SOCKS5 framing of queries and answers, and the host rules. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class DnsRulesTest {
    /**
     * A bare twelve-byte query; the tests only check that it passes through the framing unchanged.
     */
    private val query = byteArrayOf(0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0)

    @Before
    fun setUp() {
        DomainRegistry.domains.clear()
        BypassOrPassList.getInstance().hosts.clear()
        BaseVpnService.useBypassHost = false
        BaseVpnService.usePassHost = false
    }

    @Test
    fun udpQueryGoesOutWithSocksHeaderAndAnswerComesBackWithout() {
        val dns = RemoteDns("dns.example", 53)
        val out = dns.toUdpPayload(ByteBuffer.wrap(query))
        val name = "dns.example".toByteArray()
        // SOCKS5 UDP header: two reserved bytes, a zero fragment byte, address type 3 for a
        // domain, the name's length, the name, then port 53 big-endian; for the eleven-byte name
        // that is 18 bytes ahead of the query.
        val header = byteArrayOf(0, 0, 0, 3, name.size.toByte()) + name + byteArrayOf(0, 53)
        assertArrayEquals(header + query, ByteArray(out.remaining()).also { out.get(it) })

        // The proxy answers with a ten-byte IPv4 header (type 1, four address bytes, two port
        // bytes). After flip the limit is 22, and fromUdpPayload must leave the position at 10 so
        // that exactly the query remains.
        val reply = ByteBuffer.allocate(100).put(byteArrayOf(0, 0, 0, 1, 8, 8, 4, 4, 0, 53)).put(query)
        reply.flip()
        dns.fromUdpPayload(reply)
        assertArrayEquals(query, ByteArray(reply.remaining()).also { reply.get(it) })
    }

    @Test
    fun tcpQueryCarriesGreetingConnectAndLengthAndAnswerIsReadPastTheReplies() = runBlocking {
        val dns = RemoteDns("dns.example", 53)
        val out = dns.toTcpPayload(ByteBuffer.wrap(query))
        val name = "dns.example".toByteArray()
        // A greeting (version 5, one method, no authentication), a connect request with a domain
        // address, then the query behind its two-byte length: 3 + 4 + 1 + 11 + 2 + 2 + 12 = 35
        // bytes.
        val expected = byteArrayOf(5, 1, 0, 5, 1, 0, 3, name.size.toByte()) + name + byteArrayOf(0, 53, 0, query.size.toByte()) + query
        assertArrayEquals(expected, ByteArray(out.remaining()).also { out.get(it) })

        // the proxy's method reply, connect reply (IPv4), then the length-prefixed answer, two bytes at a time
        val stream = byteArrayOf(5, 0, 5, 0, 0, 1, 127, 0, 0, 1, 0, 53, 0, query.size.toByte()) + query
        var at = 0
        var waits = 0
        val buffer = ByteBuffer.allocate(512)
        // The reader hands out at most two bytes per call and -1 once the stream is spent. So both
        // replies and the length prefix arrive split across calls, and readTcpResponse has to keep
        // reading until each part is whole.
        dns.readTcpResponse(buffer, { b ->
            val n = minOf(2, stream.size - at, b.remaining())
            if (n <= 0) -1 else { b.put(stream, at, n); at += n; n }
        }) { waits++ }
        assertArrayEquals(query, ByteArray(buffer.remaining()).also { buffer.get(it) })
    }

    @Test
    fun resolvedDomainIsSentToTheProxyOnceAndMarkedWhenItLeavesTheList() {
        // a listed domain resolved for the first time must be told to ss-local
        assertTrue(DomainRegistry.check("game.example", true, "10.0.0.1", 60))
        assertEquals(1, DomainRegistry.domains.single().status)
        // the same answer again changes nothing to tell
        DomainRegistry.domains.single().status = 2
        assertFalse(DomainRegistry.check("game.example", true, "10.0.0.1", 90))
        // The TTL is still refreshed when nothing needs telling.
        assertEquals(90L, DomainRegistry.domains.single().ttl)
        // no longer listed: marked for removal (3) and told
        assertTrue(DomainRegistry.check("game.example", false, "10.0.0.1", 90))
        assertEquals(listOf(DomainRegistry.domains.single()), DomainRegistry.getFailedDomains())
        // another name on an address already sent is recorded as sent
        DomainRegistry.domains.single().status = 2
        assertFalse(DomainRegistry.check("cdn.example", true, "10.0.0.1", 60))
        assertEquals(2, DomainRegistry.domains.last().status)
        // an unlisted name is kept but not sent
        assertFalse(DomainRegistry.check("other.example", false, "10.0.0.9", 60))
        assertEquals(0, DomainRegistry.domains.last().status)
    }

    @Test
    fun aHostAddedToTheListFindsTheResolvedNamesUnderIt() {
        DomainRegistry.check("cdn.game.example", false, "10.0.0.1", 60)
        DomainRegistry.check("game.example", false, "10.0.0.2", 60)
        DomainRegistry.check("badgame.example", false, "10.0.0.3", 60)
        // Matching goes by whole labels: a name that only ends in the same letters is not under
        // the host.
        assertEquals(setOf("game.example", "cdn.game.example"), DomainRegistry.findDomainsByHost("game.example").map { it.host }.toSet())
    }

    @Test
    fun hostsJoinTheListOnlyInItsOwnMode() {
        val list = BypassOrPassList.getInstance()
        // With neither mode flag set, no entry is stored; once useBypassHost is set, value 1 is
        // kept and value 2 dropped.
        list.addHost("a.example", 1)
        assertTrue(list.hosts.isEmpty())
        BaseVpnService.useBypassHost = true
        list.addHost("a.example", 2)
        list.addHost("b.example", 1)
        assertEquals(setOf("b.example"), list.hosts.toSet())
        assertTrue(DomainRegistry.hasPendingQueries())
    }
}
