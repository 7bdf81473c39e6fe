/*
 * Exercises the game library end to end. Packages are installed through the Robolectric package
 * manager and announced to PackageChangeReceiver, which fills the apps data store that
 * GamesActivity and the home carousel in MainActivity show. Toggling a game's play-list flag in
 * the library grid changes the stored entry and the carousel; the list is capped at ten, and a
 * package update keeps the flag. Each UI check builds a fresh activity and lays it out by hand at
 * a fixed size, so the RecyclerView binds every row before it is read.
 */
package app.games

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.GamePackages
import app.datasource.MemStore
import app.datasource.flows.setAppInPlayList
import app.flows.update.ProtoFlows
import app.games.apps.GameCenter
import app.games.apps.PackageChangeReceiver
import app.games.apps.RemoteGamesFetchJob
import app.gameicon.GamesCoverAdapter
import app.network.api.gameInfoUrl
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.datasource.proto.AppsProto
import com.miderex.gamebooster.home.activity.MainActivity
import com.miderex.gamebooster.library.activity.GamesActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import launcher.idleUntil

/** The game library: installed apps (as the system installs them), the play list and its limit, more games. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class GamesLibraryTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The receiver is a lazily created singleton, so every install in a test reaches the same
     * instance.
     */
    private val receiver get() = PackageChangeReceiver.lazyInstance.value

    @Before
    fun setUp() {
        // The receiver object outlives a test's app here: it starts each test with no apps, as the app at a start.
        receiver.sortedApps.clear()
        GamePackages.installedApps = emptyList()
        runBlocking { MemStore.appsStore.updateData { AppsProto.getDefaultInstance() } }
    }

    /** The system installs a package with a launcher activity and tells the app's package receiver. */
    private fun install(pkg: String, label: String) {
        val pm = shadowOf(app.packageManager)
        val application = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = application })
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addOrUpdateActivity(ActivityInfo().apply { packageName = pkg; name = main.className; applicationInfo = application })
        // The MAIN/LAUNCHER filter gives the package a launcher activity. The broadcast carries
        // the package name as a package: URI, as the system's does.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        receiver.onReceive(app, Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$pkg")))
    }

    /**
     * Reads one snapshot of the stored apps; the tests poll it with idleUntil because the
     * receiver's writes land later.
     */
    private fun stored() = runBlocking { MemStore.appsStore.data.first().appsList }

    private fun layout(view: View) {
        // An exact 1080 by 4000 measure is tall enough for the lists here to bind every row, so
        // view holders exist for all positions.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 4000)
    }

    /** The list found in the activity once it shows count rows, all laid out. */
    private fun laidOut(activity: Activity, id: Int, count: Int): RecyclerView {
        // Layout is repeated on each poll, for up to five seconds, so rows bound after the adapter
        // changes are laid out too.
        idleUntil(5_000) {
            layout(activity.window.decorView)
            activity.findViewById<RecyclerView>(id)?.adapter?.itemCount == count
        }
        return activity.findViewById<RecyclerView>(id)!!.also { layout(it) }
    }

    private fun names(list: RecyclerView) = layout(list).let {
        (0 until list.adapter!!.itemCount).map {
            // A row without a name TextView yields null text, which toString turns into the string
            // "null"; that is how the extra library entry shows up in the name lists.
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_game_name)?.text.toString()
        }
    }

    private fun libraryGrid(count: Int) =
        laidOut(Robolectric.buildActivity(GamesActivity::class.java).setup().get(), R.id.rv_installed_games, count)

    /**
     * The row is found by its index in the current name list, then its add/remove button is
     * clicked. The same button adds or removes depending on the stored flag.
     */
    private fun tapAdd(grid: RecyclerView, name: String) = grid.findViewHolderForAdapterPosition(names(grid).indexOf(name))!!
        .itemView.findViewById<View>(R.id.tv_games_add_remove).performClick()

    private fun carousel(): List<String> {
        val pager = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<ViewPager2>(R.id.vp_games)
        idleUntil(5_000) { pager.adapter != null }
        return (pager.adapter as GamesCoverAdapter).games.map { it.packageName }
    }

    @Test
    fun installedAppsShowInTheLibraryWithGamesMarkedPlayable() {
        install("com.tencent.ig", "PUBG MOBILE")
        install("com.example.notes", "Notes")
        idleUntil(5_000) { stored().size == 2 }

        // two apps and the "could not find your app" entry
        assertEquals(listOf("PUBG MOBILE", "Notes", "null"), names(libraryGrid(3)))
        val listed = runBlocking { ProtoFlows.appListFlow.first() }
        // The order follows the stored list: the game package is playable and the notes app is
        // not.
        assertEquals(listOf(true, false), listed.map { it.playable })
    }

    @Test
    fun addingAGamePutsItOnTheHomeCarouselAndRemovingTakesItOff() {
        install("com.tencent.ig", "PUBG MOBILE")
        idleUntil(5_000) { stored().size == 1 }
        // Each libraryGrid call opens a new activity, so the second tap below acts on freshly
        // bound rows.
        tapAdd(libraryGrid(2), "PUBG MOBILE")
        idleUntil(5_000) { stored().single().inPlayList }
        assertTrue("com.tencent.ig" in carousel())

        tapAdd(libraryGrid(2), "PUBG MOBILE")
        idleUntil(5_000) { !stored().single().inPlayList }
        assertFalse("com.tencent.ig" in carousel())
    }

    @Test
    fun anUpdatedGameStaysOnThePlayList() {
        install("com.tencent.ig", "PUBG MOBILE")
        idleUntil(5_000) { stored().size == 1 }
        runBlocking { setAppInPlayList("com.tencent.ig", true) }
        // The system updates the package: the replacing removal, then the addition, here with a new label.
        receiver.onReceive(app, Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.tencent.ig"))
            .putExtra(Intent.EXTRA_REPLACING, true))
        install("com.tencent.ig", "PUBG MOBILE 2")
        // The wait ends only once a single entry carries the new label.
        idleUntil(5_000) { stored().singleOrNull()?.name == "PUBG MOBILE 2" }
        assertTrue(stored().single().inPlayList)
    }

    @Test
    fun theEleventhGameIsRefusedUntilOneIsRemoved() {
        (1..11).forEach { install("com.example.game$it", "Game %02d".format(it)) }
        // The labels run from Game 01 to Game 11, zero-padded by the format, so the exact match in
        // tapAdd finds each one.
        idleUntil(5_000) { stored().size == 11 }
        (1..10).forEach { runBlocking { setAppInPlayList("com.example.game$it", true) } }
        // Twelve rows: the eleven apps plus the extra entry.
        val grid = libraryGrid(12)
        idleUntil(5_000) { stored().count { it.inPlayList } == 10 }

        tapAdd(grid, "Game 11")
        val tip = grid.rootView.findViewById<View>(R.id.tv_games_tip)
        // A refused add shows the tip instead of changing the store; the count check below
        // confirms nothing was written.
        idleUntil(5_000) { tip.visibility == View.VISIBLE }
        assertEquals(10, stored().count { it.inPlayList })
        assertFalse(stored().single { it.name == "Game 11" }.inPlayList)

        // removing is always allowed, and then there is room again
        tapAdd(grid, "Game 01")
        idleUntil(5_000) { stored().count { it.inPlayList } == 9 }
        tapAdd(grid, "Game 11")
        idleUntil(5_000) { stored().single { it.name == "Game 11" }.inPlayList }
        assertEquals(10, stored().count { it.inPlayList })
    }

    @Test
    fun moreGamesListsTheServedCatalogueAndOpensTheStore() {
        val server = LocalServer(0, null).start()
        try {
            val url = "http://127.0.0.1:${server.port()}/boost/gameInfo.json"
            (app as TryBoosterApp).setRemoteDefault("game_info_url", url)
            // The new default reaches gameInfoUrl asynchronously, so the fetch waits for it.
            idleUntil(5_000) { gameInfoUrl("") == url }
            GameCenter.initialized.set(false)
            runBlocking { RemoteGamesFetchJob.run() }
        } finally {
            // The server stops right after the fetch, so the list below is shown from what the job
            // already fetched.
            server.stop()
        }
        val pm = shadowOf(app.packageManager)
        // Registers the store app as the resolver for the game's market URI, so the download click
        // resolves to its package.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.ig")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply {
                name = "com.android.vending.AssetBrowserActivity"; packageName = "com.android.vending"
                applicationInfo = ApplicationInfo().apply { packageName = "com.android.vending" } } })

        val activity = Robolectric.buildActivity(GamesActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_games_library_unselected).performClick()
        val list = laidOut(activity, R.id.rv_more_games, 6)
        assertEquals("PUBG MOBILE", names(list).first())
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_games_download).performClick()
        val store = shadowOf(app).nextStartedActivity
        assertEquals("market://details?id=com.tencent.ig", store.dataString)
        assertEquals("com.android.vending", store.component!!.packageName)
    }
}
