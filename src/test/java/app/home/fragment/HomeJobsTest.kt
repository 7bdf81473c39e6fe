/*
 * Drives the home screen through real MainActivity instances. Packages installed and broadcast as
 * the system does feed the game carousel; the cleaner, first-run guide, upgrade dialogs,
 * notification extras and dynamic links are each triggered as a user or the system would. The
 * isFirstInApp flag in the user data store decides whether the guide appears, so each test sets it
 * before opening the home screen. Work finishes asynchronously, so checks wait on the main looper
 * through waitFor, and every controller opened is torn down after the test.
 */
package app.home.fragment

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.viewpager2.widget.ViewPager2
import app.datasource.MemStore
import app.datasource.preference.keys.PreferencesKeys
import app.dialog.stylish.StylishDialog
import app.flows.update.ProtoFlows
import app.games.apps.PackageChangeReceiver
import app.upgrade.UpgradeApi
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.home.activity.MainActivity
import com.miderex.gamebooster.library.activity.GamesActivity
import com.miderex.gamebooster.location.activity.LocationActivity
import com.miderex.gamebooster.widget.cleaner.IndexCleanTubeAnimationView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import app.net.params.BoosterOkHttpClient
import app.preference.upgrade.UpgradePreference
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import launcher.idleUntil
import localserver.LocalServer
import localserver.UpgradeRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The home screen's jobs, through MainActivity/HomeFragment as the app joins them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class HomeJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun waitFor(what: String, check: () -> Boolean) {
        // Fails with the name of what was awaited, rather than letting a later assertion fail
        // without context.
        if (!idleUntil(check = check)) fail("timed out waiting for $what")
    }

    /** Installs a game as the system does and delivers its PACKAGE_ADDED broadcast. */
    private fun installGame(pkg: String, label: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        val main = ComponentName(pkg, "$pkg.Main")
        // addActivityIfNotPresent returns the activity's info, on which the label is set so the
        // launcher entry carries it too.
        pm.addActivityIfNotPresent(main).apply { nonLocalizedLabel = label }
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        PackageChangeReceiver.lazyInstance.value.onReceive(app, Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$pkg")))
    }

    private fun firstRun(first: Boolean) = runBlocking {
        MemStore.userStore.edit { it[PreferencesKeys.isFirstInApp] = first }
    }

    /**
     * Every controller opened in a test, so close can take each one through pause, stop and
     * destroy.
     */
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it }

    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    private fun fragment(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment

    @Test
    fun carouselShowsTheInstalledGamesSwipePicksOneAddGameOpensLibraryLaunchStartsIt() {
        firstRun(false)
        installGame("com.tencent.ig", "PUBG MOBILE")
        installGame("com.dts.freefireth", "Free Fire")
        // Counting only these two packages keeps the wait independent of anything else in the
        // list.
        waitFor("the scan") { runBlocking { ProtoFlows.appListFlow.first() }.count { it.packageName in listOf("com.tencent.ig", "com.dts.freefireth") } == 2 }
        // the user adds both games from the library
        ProtoFlows.addWhitelistPackage("com.tencent.ig", true)
        ProtoFlows.addWhitelistPackage("com.dts.freefireth", true)
        val activity = home().get()
        val pager = activity.findViewById<ViewPager2>(R.id.vp_games)
        // two games and the add-game card
        waitFor("the carousel") { pager.adapter?.itemCount == 3 }
        val games = fragment(activity).viewModel.games.map { it.packageName }
        assertTrue(games.containsAll(listOf("com.tencent.ig", "com.dts.freefireth")))

        // the add-game card opens the library
        pager.setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child, which holds the
        // card's view holder.
        val recycler = pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        recycler.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.view.View>(R.id.iv_game_icon).performClick()
        assertEquals(GamesActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        pager.currentItem = 1
        // Selecting page 1 makes the view model's selected game the second of its list, and the
        // home title follows it.
        waitFor("the pick") { fragment(activity).viewModel.selectedGame.value?.packageName == games[1] }
        assertEquals(fragment(activity).viewModel.games[1].name, activity.findViewById<TextView>(R.id.tv_home_game_name).text)

        activity.findViewById<android.view.View>(R.id.siv_launch_game).performClick()
        // The launch starts an activity aimed at the selected game's package.
        assertEquals(games[1], shadowOf(app).nextStartedActivity.`package`)
    }

    @Test
    fun cleanerCooldownEndsTwentySecondsAfterAClean() {
        firstRun(false)
        val activity = home().get()
        val cleaner = activity.findViewById<IndexCleanTubeAnimationView>(R.id.index_home_cleaner_tube_animation)
        // The time is taken before the click, so idling to 19 seconds after it lands just short of
        // the cooldown's end, and two more seconds pass it at about 20 seconds.
        val clicked = SystemClock.uptimeMillis()
        cleaner.performClick()
        waitFor("the clean") { cleaner.animating.get() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clicked + 19_000 - SystemClock.uptimeMillis()))
        // guideRequested stays set through the cooldown and clears once it ends.
        assertTrue(fragment(activity).guideRequested.get())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(fragment(activity).guideRequested.get())
    }

    @Test
    fun cleanerRunsItsAnimationReportsFreeMemoryThenRefusesDuringItsCooldown() {
        firstRun(false)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            availMem = 3L * 1024 * 1024 * 1024; totalMem = 8L * 1024 * 1024 * 1024
        })
        val activity = home().get()
        val cleaner = activity.findViewById<IndexCleanTubeAnimationView>(R.id.index_home_cleaner_tube_animation)
        cleaner.performClick()
        waitFor("the report") { activity.findViewById<TextView>(R.id.tv_right_content).text.toString() == "3.0 GB free" }
        // the gauge sweeps to the used share (3 of 8 GB free: 62%)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // 62.5% is cut to 62, not rounded up to 63.
        assertEquals(62, cleaner.progress)
        assertEquals("62%", cleaner.findViewById<TextView>(R.id.progress_text).text.toString())

        // A second click within the cooldown brings the cleaned_just_now toast.
        cleaner.performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.cleaned_just_now) }
    }

    @Test
    fun firstRunGuideShowsOnceOnly() {
        // isFirstInApp is set true so the guide appears on this launch.
        firstRun(true)
        val first = home().get()
        waitFor("the guide") { first.window.decorView.findViewById<TextView>(R.id.text)?.text == first.getString(R.string.add_your_game_here) }
        val second = home().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The guide text is looked up in this activity's own window, so null means it shows no
        // guide.
        assertNull(second.window.decorView.findViewById<TextView>(R.id.text))
    }

    @Test
    fun upgradeAnswerOfTheLocalServerShowsTheOptionalDialogAndAForcedOneTheForcedDialog() {
        val server = LocalServer(0, null).start()
        val releases = File.createTempFile("upgrade", ".json")
        // Cleared so that no earlier showing time is on record when the dialogs are checked.
        runBlocking { MemStore.userStore.edit { it.remove(UpgradePreference.LAST_SHOW_TIME_KEY) } }
        try {
            // The API is built against the local server with the app's own OkHttp client and Gson,
            // so the answer is parsed as the app parses it.
            val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.port()}/")
                .client(BoosterOkHttpClient.instance.client)
                .addConverterFactory(GsonConverterFactory.create(MemStore.gson)).build().create(UpgradeApi::class.java)
            firstRun(false)
            val activity = home().get()
            for ((forced, tag) in listOf(0 to "StylishDialog3", 1 to "StylishDialog4")) {
                // Two releases, the newer with "a" set to the round's value: 0 gives the optional
                // dialog (StylishDialog3), 1 the forced one (StylishDialog4).
                releases.writeText("""[{"vc":40,"vn":"2.0","t":"New","a":0},{"vc":41,"vn":"2.1","t":"Newer","a":$forced}]""")
                UpgradeRoutes.data = releases
                // Storing the parsed answer is what makes the home fragment show the dialog under
                // the expected tag.
                UpgradePreference.setUpgradeInfo(runBlocking { api.checkUpdate() }.body())
                waitFor(tag) { fragment(activity).childFragmentManager.findFragmentByTag(tag) is StylishDialog }
                // Removing the dialog with commitNow before the next round keeps the next wait
                // from seeing the previous dialog.
                fragment(activity).childFragmentManager.beginTransaction()
                    .remove(fragment(activity).childFragmentManager.findFragmentByTag(tag)!!).commitNow()
            }
        } finally {
            // UpgradeRoutes.data is shared, so it is put back to the stub file, and the server
            // stopped, even if a round fails.
            UpgradeRoutes.data = File("stubs/localserver/upgrade.json")
            server.stop()
        }
    }

    @Test
    fun notificationTapOpensTheServerListAndADeepLinkStoresItsChannel() {
        firstRun(false)
        val controller = home()
        // Cleared first, so only activities started by the new intent are checked.
        shadowOf(app).clearNextStartedActivities()
        // With the "source" and "notification_swicth" extras set, the home screen opens
        // LocationActivity.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("source", 10010).putExtra("notification_swicth", true))
        waitFor("the server list") { shadowOf(app).peekNextStartedActivity()?.component?.className == LocationActivity::class.java.name }

        // A dynamic link as Play services hands it over (its data in the intent).
        MemStore.setChannel("")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/link"))
        // The key is the extra name the dynamic-links library reads.
        SafeParcelableSerializer.serializeToIntentExtra(DynamicLinkData("https://app.example/link",
            "https://app.example/share?s=friends&utm_campaign=spring", 0, 0L, null, null), link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        controller.newIntent(link)
        // The link's s parameter becomes the channel and its utm_campaign the subchannel.
        waitFor("the deep link") { MemStore.getChannel() == "friends" }
        assertEquals("spring", MemStore.getSubchannel())
    }
}
