/*
 * Robolectric tests of the region list screen and of the row list that ServerAdapter builds.
 * Before each test, setUp puts a two-city server list into the SDK's store, records a ping for
 * each city's server and resets the stored region list and region choice. regions() opens
 * LocationActivity and returns it with each row's texts once every row is laid out, and
 * homeRegion() opens MainActivity and reads its region label. The first two tests click a row and
 * check the region written to ProtoFlows.regionItemFlow and the label home then shows. The third
 * builds ServerAdapter directly, with no activity.
 */
package app.location

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.carrier.Memory
import app.connection.AppConfigStore
import app.datasource.MemStore
import app.datasource.setPing
import app.flows.update.ProtoFlows
import app.location.adapter.ServerAdapter
import app.location.fragment.LocationFragment
import app.region.viewmodel.RegionViewModel
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import com.miderex.gamebooster.datasource.proto.RegionItemsProto
import com.miderex.gamebooster.home.activity.MainActivity
import com.miderex.gamebooster.location.activity.LocationActivity
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.ss.Er
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import launcher.idleUntil

/** The region screen: regions grouped by nation with pings and status; a pick and auto return to home. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class RegionScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    @Before
    fun setUp() {
        // setUp runs before every test, so each one starts from the same server list, the same
        // pings and empty region stores.
        Memory.getInstance().context = app
        Memory.getInstance().preferences = app.getSharedPreferences("sdk", Context.MODE_PRIVATE)
        val conf = Er.encode(app, null, """{"host":"127.0.0.1","port":18311}""", null, true)
        // city() builds one city's JSON with a single server whose id is the cid with a 1 appended
        // (Dallas 1 gives 11, Tokyo 3 gives 31), the same keys setPing uses below. The ss field
        // carries the rating.
        fun city(cid: Int, city: String, nation: String, abrv: String, rating: Int) =
            """{"cid":$cid,"cty":"$city","crty":"$nation","abrv":"$abrv","sl":[{"id":${cid}1,"conf":"$conf","204":"","ss":"$rating"}]}"""
        // The server list as the SDK keeps it (its fetch is the VPN SDK's job): city 1 is one the app recommends.
        AppConfigStore.setAllServers(AppConfigStore.getGson().fromJson("""{"e":0,"port":800,"time":1700000000,
            "s":[${city(1, "Dallas", "United States", "US", 90)},${city(3, "Tokyo", "Japan", "JP", 60)}]}""",
            AllServers2::class.java))
        // runBlocking makes these DataStore writes finish before any activity is built.
        runBlocking {
            // Pings measured a moment ago are shown as they are (a fresh ping needs the SDK's engine).
            setPing("11", 120)
            // 350 is the text Tokyo's row must show as "350ms" in the first test, and 120 is the
            // text for Dallas.
            setPing("31", 350)
            // Default instances clear any region list or region choice left in these stores by an
            // earlier test.
            MemStore.connectivityLazy.value.updateData { RegionItemsProto.getDefaultInstance() }
            MemStore.activityLazy.value.updateData { RegionItemProto.getDefaultInstance() }
        }
    }

    /** The region screen once its rows show their pings, with the rows' texts (title or city, status, ping). */
    private fun regions(): Pair<Activity, List<List<String>>> {
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_regions)
        // Only bound view holders yield a row, so the list reaches the adapter's count only once
        // every position is laid out. Each row keeps the texts it has: a title row has only
        // tv_title (size 1), and a city row has title, status and ping.
        fun rows() = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .map { row -> listOf(R.id.tv_title, R.id.tv_region_status, R.id.tv_delay_text)
                .mapNotNull { row.findViewById<TextView>(it)?.text?.toString() } }
        // Robolectric lays nothing out unless asked, so each poll measures the window and lays it
        // out at 1080x1920 to bind the rows. The wait ends at four rows whose city rows show a
        // ping ending in "ms".
        idleUntil {
            activity.window.decorView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            activity.window.decorView.layout(0, 0, 1080, 1920)
            rows().size == 4 && rows().all { it.size == 1 || it[2].endsWith("ms") }
        }
        // rows() is read again here, after the last layout.
        return activity to rows()
    }

    /**
     * Home's region label, read once it is no longer empty.
     */
    private fun homeRegion(): String {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val name = home.findViewById<TextView>(R.id.tv_home_region_name)
        idleUntil { name.text.isNotEmpty() }
        return name.text.toString()
    }

    @Test
    fun regionsShowTheirPingAndStatusAndAPickReturnsHomeWithIt() {
        val (activity, rows) = regions()
        // Row order: the recommended title, Dallas under it, then the Japan title and Tokyo.
        assertEquals(listOf("Recommended", "Dallas", "Japan", "Tokyo"), rows.map { it[0] })
        // Dallas, rated 90, shows the idle status and the 120 ms set for server 11.
        assertEquals(listOf(app.getString(R.string.location_server_idle), "120ms"), rows[1].drop(1))
        // Tokyo, rated 60, shows the busy status and the 350 ms set for server 31.
        assertEquals(listOf(app.getString(R.string.location_server_busy), "350ms"), rows[3].drop(1))

        val list = activity.findViewById<RecyclerView>(R.id.rv_regions)
        // Position 3 is Tokyo. A click on its background picks it and finishes the screen.
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.view_group_bg).performClick()
        assertTrue(activity.isFinishing)
        // The choice is written asynchronously, so the test polls the stored region until its city
        // is Tokyo.
        idleUntil { runBlocking { ProtoFlows.regionItemFlow.first() }.city == "Tokyo" }
        // Home shows the chosen region's nation, not its city.
        assertEquals("Japan", homeRegion())
    }

    @Test
    fun autoPicksARecommendedRegionAndHomeShowsAuto() {
        val (activity, _) = regions()
        // Tapping the auto row also finishes the screen and stores city 1 (Dallas) as the choice.
        activity.findViewById<View>(R.id.auto_service_layout).performClick()
        assertTrue(activity.isFinishing)
        val auto = app.getString(R.string.home_auto_select)
        idleUntil { runBlocking { ProtoFlows.regionItemFlow.first() }.cid == 1 }
        // The stored nation becomes the auto-select label, which is what home then shows.
        assertEquals(auto, runBlocking { ProtoFlows.regionItemFlow.first() }.nation)
        assertEquals(auto, homeRegion())
    }

    @Test
    fun regionsAreGroupedRecommendedFirstThenNationsByPing() {
        // region() builds one server as a type 2 row. vid is the server's id, and several vids may
        // share a cid.
        fun region(cid: Int, vid: Int, city: String, nation: String, ping: Int, rating: Int, premium: Boolean = false) =
            RegionItemProto.newBuilder().setType(2).setCid(cid).setVid(vid).setCity(city).setNation(nation)
                .setPing(ping).setRating(rating).setPremium(premium).build()
        // Six servers in four nations, with two for Dallas (11 and 12). ServerAdapter's servers
        // list is the grouped row list that the assertions below read.
        val rows = ServerAdapter(mutableListOf(
            region(1, 11, "Dallas", "United States", 120, 90), region(1, 12, "Dallas", "United States", 130, 70),
            region(2, 21, "Seattle", "United States", 150, 88), region(3, 31, "Tokyo", "Japan", 60, 60),
            region(4, 41, "Osaka", "Japan", 80, 75, premium = true), region(15, 151, "Berlin", "Germany", 200, 80)),
            RegionViewModel(app), LocationFragment()).servers

        // titles (type 1) carry the nation; a nation's last row is its tail (type 3)
        assertEquals(listOf("Recommended", "Dallas", "Berlin", "Japan", "Osaka", "Tokyo", "United States", "Seattle"),
            rows.map { if (it.type == 1) it.nation else it.city })
        // 1 is a title, 2 a city and 3 a group's last row. United States is followed only by
        // Seattle, because Dallas sits in the recommended group.
        assertEquals(listOf(1, 2, 3, 1, 2, 3, 1, 3), rows.map { it.type })
        // one row a city, rated with its servers' average
        assertEquals(80, rows[1].rating)
    }
}
