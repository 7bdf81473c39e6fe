package app.attribution

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import app.flows.update.ProtoFlows
import app.installreferrer.InstallReferrerRepository
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.miderex.gamebooster.BoosterApp
import com.miderex.gamebooster.TryBoosterApp
import kotlinx.coroutines.flow.first
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Install attribution: the channel and the install referrer, from the Play Store's referrer service. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class AttributionTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The device of the first start: the Play Store is there before the app starts. */
    class PlayStoreApp : TryBoosterApp() {
        override fun onCreate() {
            playStoreGives(this, "utm_source=ABCDEFGH12345678&utm_medium=cpc&utm_campaign=spring")
            super.onCreate()
        }
    }

    private fun playStoreGives(referrer: String) = playStoreGives(app, referrer)

    companion object {
        /** The system's part: the Play Store is installed and its referrer service answers with this referrer. */
        fun playStoreGives(app: android.app.Application, referrer: String) {
            val component = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
            val intent = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component)
            val packages = shadowOf(app.packageManager)
            packages.installPackage(PackageInfo().apply {
                packageName = component.packageName
                @Suppress("DEPRECATION")
                versionCode = 80837300
                applicationInfo = ApplicationInfo().apply { packageName = component.packageName }
            })
            packages.addServiceIfNotPresent(component)
            packages.addIntentFilterForService(component, IntentFilter(intent.action))
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component,
                object : IGetInstallReferrerService.Stub() {
                    override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", referrer) }
                })
        }
    }

    private fun waitFor(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    /** Runs the app's call off the main thread, which answers the Play Store's callbacks meanwhile. */
    private fun <T> answer(call: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { call() }
        waitFor { result.isCompleted }
        return result.getCompleted()
    }

    private fun stored() = answer { PreferencesKeys.data.first() }

    @Test
    @Config(application = PlayStoreApp::class)
    fun theChannelAndTheInstallReferrerAreStoredAtFirstStart() {
        waitFor { stored()[PreferencesKeys.CHANNEL] != null }
        assertEquals("ABCDEFGH12345678", stored()[PreferencesKeys.CHANNEL])
        assertEquals("spring", stored()[PreferencesKeys.SUB_CHANNEL])
        assertEquals("utm_source=ABCDEFGH12345678&utm_medium=cpc&utm_campaign=spring", stored()[PreferencesKeys.INSTALL_REFERRER])
        // The app's own copy, for its request parameters: a 16-letter token source is kept as "appnext".
        waitFor { answer { ProtoFlows.installReferrerFlow.first() } != null }
        val proto = answer { ProtoFlows.installReferrerFlow.first() }!!
        assertEquals("appnext", proto.source)
        assertEquals("cpc", proto.medium)
    }

    @Test
    fun withNoPlayStoreTheFetchEndsWithNoReferrer() {
        AttributionState.context = app
        // The referrer service is unavailable: the fetch answers no referrer instead of waiting for ever.
        assertNull(answer { InstallReferrerFetcher.fetchInstallReferrer(app) })
    }

    @Test
    fun referrerParsing() {
        AttributionState.context = app
        // Parts without one '=' and both sides are dropped; missing keys are stored as "unknown" / "".
        playStoreGives("utm_source=ads&junk&utm_medium=&utm_campaign=summer")
        assertEquals(Pair("ads", "summer"), answer { InstallReferrerFetcher.fetchInstallReferrer(app) })
        val proto = answer { InstallReferrerRepository.instance.fetchInstallReferrerFromPlayStore() }!!
        assertEquals("ads", proto.source)
        assertEquals("", proto.medium)
        waitFor { stored()[PreferencesKeys.INSTALL_REFERRER] == "utm_source=ads&utm_medium=unknown&utm_campaign=summer" }
        // Organic installs give no channel.
        for (organic in listOf("utm_source=google-play&utm_medium=organic", "utm_source=not%20set", "utm_source=Direct", "utm_medium=cpc")) {
            playStoreGives(organic)
            assertNull(organic, answer { InstallReferrerFetcher.fetchInstallReferrer(app) })
        }
    }
}
