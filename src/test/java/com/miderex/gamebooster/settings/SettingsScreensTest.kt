/*
 * Opens the settings screen and checks where each entry leads. It then exercises the rating
 * dialog: the star picks that open feedback or the store, the dialog's return after a recreate,
 * and its closing while the screen is stopped. Further tests cover the start-up dialog, the
 * about-us screen and the web page. MemStore's app and context are set before each test. idle()
 * drains the main looper so that posted work, such as fragment transactions, has run before each
 * check.
 */
package com.miderex.gamebooster.settings

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.datasource.MemStore
import app.html.HtmlConstants
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.deviceinfo.activity.DeviceInfoAcitivty
import com.miderex.gamebooster.html.activity.HtmlActivity
import com.miderex.gamebooster.settings.activity.AboutUsActivity
import com.miderex.gamebooster.settings.activity.FeedbackActivity
import com.miderex.gamebooster.settings.activity.SettingsActivity
import com.miderex.gamebooster.widget.rating.RatingAnimationView2
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import rating.dialog.RatingDialog

/** Settings and its targets, about us, the web page and the rating dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class SettingsScreensTest {
    @Before
    fun setUp() {
        MemStore.app = RuntimeEnvironment.getApplication()
        MemStore.context = RuntimeEnvironment.getApplication()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a resumed settings screen and lets its posted work run before returning it.
     */
    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { idle() }

    @Test
    fun settingsOpensEachOfItsTargets() {
        val activity = settings()
        activity.findViewById<View>(R.id.view_about_us)!!.performClick()
        // nextStartedActivity consumes each recorded start, so every click is checked against the
        // start it caused.
        assertEquals(AboutUsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.view_device_info)!!.performClick()
        assertEquals(DeviceInfoAcitivty::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Share goes through a chooser, and the text of its wrapped ACTION_SEND must end with this
        // package's store path.
        activity.findViewById<View>(R.id.view_share)!!.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + activity.packageName))

        activity.findViewById<View>(R.id.view_rate_us)!!.performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("RatingDialog1") is RatingDialog)

        // Tutorial starts nothing: the screen finishes with RESULT_OK and an intent whose action
        // is "tutorial".
        activity.findViewById<View>(R.id.view_tutorial)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("tutorial", shadowOf(activity).resultIntent.action)
        assertTrue(activity.isFinishing)
    }

    /**
     * Opens the rating dialog again on each call and returns its star view.
     */
    private fun ratingView(activity: SettingsActivity): RatingAnimationView2 {
        activity.findViewById<View>(R.id.view_rate_us)!!.performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("RatingDialog1") as RatingDialog
        return dialog.requireView().findViewById(R.id.rav_rating)!!
    }

    @Test
    fun threeStarsOpenFeedbackAndFiveTheStore() {
        val activity = settings()
        ratingView(activity).findViewById<View>(R.id.iv_star3)!!.performClick()
        val feedback = shadowOf(activity).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, feedback.component!!.className)
        // Three stars lead to the feedback screen with feedback_submite set to 2, while about us
        // passes 3 in the same extra.
        assertEquals(2, feedback.getIntExtra("feedback_submite", 0))

        // The resolve info makes the market intent resolvable by the store app's package, and the
        // launched intent is expected to name that package.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        shadowOf(activity.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                name = "com.android.vending.AssetBrowserActivity"
                packageName = "com.android.vending"
                applicationInfo = ApplicationInfo().apply { packageName = "com.android.vending" }
            }
        })
        // Runs posted work left over from the three-star pick before the dialog is opened again.
        idle()
        ratingView(activity).findViewById<View>(R.id.iv_star5)!!.performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals("market://details?id=" + activity.packageName, store.dataString)
        assertEquals("com.android.vending", store.component!!.packageName)
    }

    @Test
    fun theRatingDialogComesBackAfterARecreateAndClosesWhileTheScreenIsStopped() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        idle()
        controller.get().findViewById<View>(R.id.view_rate_us)!!.performClick()
        idle()
        controller.recreate()
        idle()
        val manager = controller.get().supportFragmentManager
        // The dialog is looked up in the recreated instance's fragment manager, so finding it
        // there shows it was restored.
        val dialog = manager.findFragmentByTag("RatingDialog1") as RatingDialog
        dialog.requireView().findViewById<View>(R.id.iv_star3)!!.performClick()
        // The star is clicked and the screen is then paused and stopped at once. After 300 ms of
        // looper time the dialog must be gone, even though the screen never came back.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertNull(manager.findFragmentByTag("RatingDialog1"))
    }

    @Test
    fun theStartUpDialogClosesWhileTheScreenIsStopped() {
        // Marks the store as uninitialised, so the screen is expected to show its start-up
        // fragment tagged "LoadingFragment5".
        MemStore.isInitialized.set(false)
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        idle()
        val manager = controller.get().supportFragmentManager
        assertNotNull(manager.findFragmentByTag("LoadingFragment5"))
        controller.pause().stop()
        // 3800 ms of looper time pass while the screen is stopped, and the fragment must be
        // removed within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800))
        assertNull(manager.findFragmentByTag("LoadingFragment5"))
    }

    @Test
    fun aboutUsShowsTheVersionThePolicyPageAndFeedback() {
        val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // The version text is expected to be 1.3.7 formatted into the about_us_version string.
        assertEquals(activity.getString(R.string.about_us_version, "1.3.7"),
            activity.findViewById<TextView>(R.id.tv_version)!!.text.toString())
        activity.findViewById<View>(R.id.tv_privacy_policy)!!.performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(HtmlActivity::class.java.name, page.component!!.className)
        // The policy page is a bundled asset, passed under HtmlConstants.htmlUrlKey.
        assertEquals("file:///android_asset/policy.html", page.getStringExtra(HtmlConstants.htmlUrlKey))
        activity.findViewById<View>(R.id.tv_feedback)!!.performClick()
        val feedback = shadowOf(activity).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, feedback.component!!.className)
        assertEquals(3, feedback.getIntExtra("feedback_submite", 0))
    }

    @Test
    fun theWebPageLoadsItsAddress() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HtmlActivity::class.java)
            .putExtra(HtmlConstants.htmlUrlKey, "file:///android_asset/policy.html")
        val activity = Robolectric.buildActivity(HtmlActivity::class.java, intent).setup().get()
        idle()
        // The WebView is expected as the first child of fl_webView, and its shadow records the
        // last URL it was asked to load.
        val webView = activity.findViewById<android.view.ViewGroup>(R.id.fl_webView)!!.getChildAt(0) as WebView
        assertEquals("file:///android_asset/policy.html", shadowOf(webView).lastLoadedUrl)
    }
}
