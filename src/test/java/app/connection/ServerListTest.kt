/*
 * Sends one JSON server list through the SDK's Gson, the AllServers2 helpers, ConnectionUtil's
 * tier and failure checks, AppConfigStore's cache and ServerRankComparator. @Before gives Memory
 * the application context and a cleared "sdk" preferences file. It also nulls three private fields
 * of AppConfigStore by reflection, so each test starts without a cached list, update time or
 * refresh flag. Every test parses the JSON afresh.
 */
package app.connection

import android.content.Context
import app.carrier.Memory
import app.connection2.ConnectionUtil
import app.connection2.ServerRankComparator
import com.miderex.core.model.Proxy
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.connection.model.toServersList
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The server list: how the SDK reads it, keeps it for 30 minutes, picks a tier and ranks its servers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class ServerListTest {
    /**
     * Dallas has two servers, "Empty" has none, and Tokyo and "Ads" have one each; no VIP group is
     * given.
     */
    private val json = """
        {"e":0,"port":800,
         "s":[{"cid":1,"cty":"Dallas","crty":"United States","abrv":"US",
               "sl":[{"id":11,"conf":"c11","204":"","ss":"9"},{"id":12,"conf":"c12","204":"","ss":"8"}]},
              {"cid":3,"cty":"Empty","crty":"Nowhere","abrv":"NW"}],
         "p":[{"cid":2,"cty":"Tokyo","crty":"Japan","abrv":"JP","sl":[{"id":21,"conf":"c21","204":"","ss":"7"}]}],
         "a":[{"cid":4,"cty":"Ads","crty":"United States","abrv":"US","sl":[{"id":41,"conf":"c41","204":"","ss":"1"}]}],
         "mcc":{"310":[1,3]},"time":1700000000}
    """.trimIndent()

    @Before
    fun setUp() {
        val context: Context = RuntimeEnvironment.getApplication()
        Memory.getInstance().context = context
        Memory.getInstance().preferences = context.getSharedPreferences("sdk", Context.MODE_PRIVATE)
        Memory.getInstance().preferences.edit().clear().commit()
        for (name in listOf("cachedAllServers", "cachedUpdateTime", "needsRefresh")) {
            // The names must match AppConfigStore's declared fields, or getDeclaredField throws
            // NoSuchFieldException.
            AppConfigStore::class.java.getDeclaredField(name).apply { isAccessible = true }.set(AppConfigStore, null)
        }
    }

    @Test
    fun listIsSplitIntoOneEntryPerServerTaggedWithItsGroup() {
        val all = AppConfigStore.getGson().fromJson(json, AllServers2::class.java)

        // Dallas's two servers become two entries of one server each, and the city without servers
        // gives no entry.
        assertEquals(listOf(11, 12), all.normalServers!!.map { it.serversList!!.single().serverId })
        assertTrue(all.normalServers!!.all { it.type == 1 && it.cityName == "Dallas" && !it.isPremium })
        val premium = all.premiumServers!!.single()
        assertEquals(2, premium.type)
        assertTrue(premium.isPremium)
        assertEquals(4, all.adsServers!!.single().type)
        assertNull(all.vipServers)
        assertEquals(listOf(1, 3), all.mcc!!["310"])
        // three of the four groups hold servers: enough to use, not the complete list
        assertEquals(3, AllServers2.serverGroupCount(all))
        assertEquals(4, AllServers2.getCount(all))
        assertTrue(AllServers2.isValid(all))
        assertFalse(AllServers2.hasServers(null))

        val exposed = all.toServersList()
        // The config string follows each server into the exposed list, so filtering by "c12" finds
        // server 12 only.
        assertEquals(listOf(12), exposed.normalServers!!.filter { it.config == "c12" }.map { it.serverId })
        assertEquals(2, exposed.premiumServers!!.single().groupId)
    }

    @Test
    fun eachTierTakesItsGroupAndAServerPassesOnlyBelowEveryFailureLimit() {
        val all = AppConfigStore.getGson().fromJson(json, AllServers2::class.java)
        assertEquals(all.normalServers, ConnectionUtil.filterServersByTier(all, 1, false))
        assertEquals(all.premiumServers, ConnectionUtil.filterServersByTier(all, 2, false))
        // With this list, tier 3 gives null.
        assertNull(ConnectionUtil.filterServersByTier(all, 3, false))
        // a city picked in the list looks among VIP and premium servers: none without VIP ones
        assertNull(ConnectionUtil.filterServersByTier(all, 1, true))

        // the default limits: errors under 15 %, drops and TCP failures under 95 %
        val config = ConnectionConfig.Builder().build()
        assertTrue(ConnectionUtil.isWithinFailureRates(config, 0.1f, 0.9f, 0.9f))
        // The limit is exclusive: an error rate of exactly 0.15 fails.
        assertFalse(ConnectionUtil.isWithinFailureRates(config, 0.15f, 0f, 0f))
        assertFalse(ConnectionUtil.isWithinFailureRates(config, 0f, 1f, 0f))
        // A missing TCP failure rate fails the check rather than passing.
        assertFalse(ConnectionUtil.isWithinFailureRates(config, 0f, 0f, null))
    }

    @Test
    fun storedListIsReadBackAndStaysFreshForThirtyMinutes() {
        val all = AppConfigStore.getGson().fromJson(json, AllServers2::class.java)
        AppConfigStore.setAllServers(all)
        // With the in-memory copy cleared, getAllServers has to read the list back from
        // preferences.
        AppConfigStore::class.java.getDeclaredField("cachedAllServers").apply { isAccessible = true }.set(AppConfigStore, null)

        val read = AppConfigStore.getAllServers()!!
        assertEquals(all.normalServers!!.map { it.serversList!!.single().serverId },
            read.normalServers!!.map { it.serversList!!.single().serverId })
        assertEquals(1700000000L, read.time)
        // Fresh right after storing, although the list's own time field lies far back, so
        // freshness is measured from when the list was stored.
        assertEquals(false, AppConfigStore.isCacheStale)
    }

    @Test
    fun listOlderThanThirtyMinutesIsStale() {
        // The UTC calendar's time in milliseconds is the epoch count; stored 31 minutes back, it
        // is one minute past the limit.
        val now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
        Memory.getInstance().preferences.edit().putLong("cacheAllServersUpdateTime2", now - 31 * 60 * 1000L).commit()
        assertEquals(true, AppConfigStore.isCacheStale)
    }

    @Test
    fun listNeverStoredIsStale() {
        assertEquals(true, AppConfigStore.isCacheStale)
        assertNull(AppConfigStore.getAllServers())
    }

    @Test
    fun aFailedConnectAttemptDoesNotStopTheNext() = runBlocking {
        val repo = ConnectionRepository.getInstance()
        val failed = CompletableDeferred<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?>()
        // The previous attempt is a Deferred that already ended in an exception.
        failed.completeExceptionally(IllegalStateException("no server answered"))
        repo.connectingJob = failed
        val next = repo.connectingAsync2(Dispatchers.Default)
        // connectingAsync2 starts a new attempt instead of handing back the failed one; cancelling
        // it keeps it from running on after the test.
        assertTrue(next !== failed)
        next.cancel()
    }

    /**
     * Drop and TCP failure rates are 0 for every node, so only rating, error rate and status tell
     * the nodes apart.
     */
    private fun node(id: Int, rating: Int, error: Float, status: Int) =
        Triple(Proxy(serverId = id), CityWithOneServerVo(id, null, null, null, null, null, false, 1).apply {
            tempRating = rating
            errorRate = error
            dropRate = 0f
            tcpFailRate = 0f
            this.status = status
        }, ServersList.Server(id, null, null, null))

    @Test
    fun serversRankByRatingThenErrorRateThenStatus() {
        val sorted = listOf(
            node(1, 100, 0.3f, 1),
            node(2, 150, 0.9f, 0),
            node(3, 100, 0.1f, 2),
            node(4, 100, 0.1f, 1),
        ).sortedWith(ServerRankComparator.INSTANCE)

        // Server 2 leads on rating 150 despite its 0.9 error rate. Among the rating-100 nodes, 4
        // and 3 (error 0.1) come before 1 (error 0.3). Between 4 and 3, status 1 comes before
        // status 2.
        assertEquals(listOf(2, 4, 3, 1), sorted.map { it.first.serverId })
    }
}
