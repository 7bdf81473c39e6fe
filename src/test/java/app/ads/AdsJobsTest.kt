package app.ads

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.startup.InitializationProvider
import app.booster.BoosterManager
import app.datasource.MemStore
import app.firebase.FirebaseRepository
import com.google.android.gms.ads.AdActivity
import com.miderex.gamebooster.BoosterApp
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.disconnectview.activity.DisconnectInfoActivity
import com.miderex.gamebooster.settings.activity.SettingsActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import org.junit.After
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
import java.util.concurrent.TimeUnit

/** Ads while boosting: the preload loop, the usage report's native ad, the interstitial on return, the click cap. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class AdsJobsTest {
    private val repo = AdsRepository.instance

    private fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    private fun interstitialReady() = repo.isAdLoaded(12) || repo.isAdLoaded(14)

    @Before
    fun setUp() {
        MemStore.setClickCount(0)
        // The boost's started state is what the ads read.
        BoosterManager.instance.started.set(true)
        // The loop that BoosterApp.initAds started sets up its pool, then is woken as the boost starts.
        idleUntil { repo.adPool.size == AdsRepository.PRELOAD_AD_TYPES.size }
        repo.wakeup()
    }

    @After
    fun tearDown() {
        BoosterManager.instance.started.set(false)
    }

    @Test
    fun thePreloadLoopLoadsTheBoostsAdsAndTheUsageReportShowsTheNativeOne() {
        idleUntil { repo.isAdLoaded(15) && interstitialReady() }
        val report = Robolectric.buildActivity(DisconnectInfoActivity::class.java).setup().get()
        val container = report.findViewById<FrameLayout>(R.id.fl_usage_ads)
        idleUntil { container.findViewById<View>(R.id.ad_view) != null }
    }

    @Test
    fun leavingAndReturningDuringABoostShowsTheInterstitialAndTheCallerGetsItsDismiss() {
        idleUntil { interstitialReady() }
        BoosterApp.isForeground = false
        // The system's part: the manifest's start-up provider is created (ProcessLifecycleOwner then follows the app).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${RuntimeEnvironment.getApplication().packageName}.androidx-startup")
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
        // The screen's start reads the VPN status (no connect here): the boost is on while the user leaves and comes back.
        BoosterManager.instance.started.set(true)
        screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        screen.restart().resume()
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AdActivity::class.java.name, page.component!!.className)
        assertFalse(screen.get().canShowLoading.get())
        // The ad page closes: the caller gets its dismiss.
        Robolectric.buildActivity(AdActivity::class.java, page).setup().pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.get().canShowLoading.get())
        assertTrue(repo.canShowAd.get())
    }

    @Test
    fun theDailyClickCapStopsFurtherAds() {
        val max = FirebaseRepository.instance.defaultValues["admob_click_max"]!!.toInt()
        MemStore.setClickCount(max)
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        repo.destroyAllAds()
        repo.wakeup()
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(100)
        }
        assertFalse(interstitialReady() || repo.isAdLoaded(15))
        // Below the cap they load again.
        MemStore.setClickCount(max - 1)
        repo.wakeup()
        idleUntil { interstitialReady() }
    }
}
