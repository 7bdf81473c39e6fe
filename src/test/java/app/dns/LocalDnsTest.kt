/*
 * Drives the VPN's local DNS handler, Dns2Socks5Client, directly. One test feeds it a wire-format
 * query and parses the answer it builds itself. The others ask which names it resolves outside the
 * proxy under each combination of the BaseVpnService mode flags and host lists. The client is
 * built around a Robolectric service, with both proxy addresses pointed at a local port where no
 * proxy runs, so the answer checked must come from the client itself. Flags and lists are shared
 * singletons reset before every test.
 */
package app.dns

import android.app.PendingIntent
import android.widget.RemoteViews
import app.vpn2.BaseVpnService
import com.miderex.core.model.Proxy
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.sdk.AppVpnService
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type

/** The VPN's local DNS server: the answers it makes itself and which names it resolves outside the proxy. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class LocalDnsTest {
    /** The service the DNS server belongs to; the notification parts are not used here. */
    class Service : AppVpnService() {
        override fun getUserBlackListApps(): MutableList<String>? = null
        override fun getUserWhiteListApps(): MutableList<String>? = null
        override fun getCustomContentView(connected: Boolean): RemoteViews? = null
        override fun getCustomBigContentView(connected: Boolean): RemoteViews? = null
        override fun onNotificationUpdate(connected: Boolean, requestTime: Long?, downStream: Long?, upStream: Long?, proxyCountry: String?, proxyGroupId: Int) {}
        override fun getSmallIcon(): Int = android.R.drawable.ic_dialog_info
        override fun getConfigureIntent(): PendingIntent? = null
        override fun getPreloadAdsDomain(): List<String> = listOf()
    }

    private lateinit var client: Dns2Socks5Client

    @Before
    fun setUp() {
        val service = Robolectric.buildService(Service::class.java).get()
        // the proxy is not running: nothing here may go through it
        val nowhere = InetSocketAddress("127.0.0.1", 9)
        // The remaining arguments are an empty HostsParser, a default Proxy and lambdas that
        // return an empty result or do nothing.
        client = Dns2Socks5Client(service, RuntimeEnvironment.getApplication(), { arrayOf() }, RemoteDns("dns.example", 53),
            nowhere, nowhere, HostsParser(""), null, Proxy(), { _, _ -> listOf() }, { _, _, _ -> }, { })
        BaseVpnService.useBypassHost = false
        BaseVpnService.usePassHost = false
        BaseVpnService.useTransparent = false
        LocalHostList.getInstance().hosts.clear()
        BypassOrPassList.getInstance().hosts.clear()
    }

    @Test
    fun adHostIsAnsweredLocallyWithTheBlockAddress() = runBlocking {
        val query = Message.newQuery(Record.newRecord(Name.fromString("pagead2.googlesyndication.com."), Type.A, DClass.IN))
        // The buffer is filled and then flipped, so handleDnsRequest sees position 0 and a limit
        // at the end of the message.
        val raw = ByteBuffer.allocate(4096).put(query.toWire())
        raw.flip()

        // The result destructures into the answer's wire bytes, the queried name and a success
        // flag.
        val (answer, domain, ok) = client.handleDnsRequest(1, raw)

        // The name is reported without the trailing root dot the query carries.
        assertEquals("pagead2.googlesyndication.com", domain)
        assertTrue(ok)
        val message = Message(answer)
        // The answer keeps the query's ID, which a resolver needs to match it to its question.
        assertEquals(query.header.id, message.header.id)
        val a = message.getSection(Section.ANSWER).single() as ARecord
        assertEquals("172.19.0.3", a.address.hostAddress)
    }

    @Test
    fun inBypassModeListedNamesAndTheirSubdomainsResolveOutsideTheProxy() {
        LocalHostList.getInstance().hosts.add("game.example")
        // Being listed alone does nothing until the bypass flag is on.
        assertFalse(client.isBypassedIp("game.example"))
        BaseVpnService.useBypassHost = true
        assertTrue(client.isBypassedIp("game.example"))
        assertTrue(client.isBypassedIp("cdn.game.example"))
        // Subdomain matching goes by label, so a name merely ending in the listed text does not
        // count.
        assertFalse(client.isBypassedIp("badgame.example"))
    }

    @Test
    fun inTransparentModeNamesOnNoListResolveOutsideTheProxy() {
        BaseVpnService.usePassHost = true
        BaseVpnService.useTransparent = true
        BypassOrPassList.getInstance().hosts.add("game.example")
        RemoteHostList.getInstance().hosts.add("remote.example")
        // In transparent mode the rule is inverted. Names matching the pass list, and names on
        // RemoteHostList, stay with the proxy; a name on neither list is resolved outside it.
        assertTrue(client.matchesHostList("cdn.game.example"))
        assertFalse(client.isBypassedIp("cdn.game.example"))
        assertFalse(client.isBypassedIp("remote.example"))
        assertTrue(client.isBypassedIp("other.example"))
    }
}
