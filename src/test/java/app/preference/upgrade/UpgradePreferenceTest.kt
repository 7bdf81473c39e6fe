/*
 * Tests UpgradePreference.precondition, which returns the given UpgradeInfo when a prompt should
 * show and null otherwise, judged by the version code, the action, the package and the last show
 * time. setUp clears that stored time, so the test starts as if no prompt was ever shown. It then
 * records a show through updateLastShowTime and checks that only the optional prompt for this
 * package is held back.
 */
package app.preference.upgrade

import androidx.datastore.preferences.core.edit
import app.datasource.MemStore
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.datasource.upgrade.UpgradeInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Upgrade prompt rules: newer versions only, optional at most once a day, forced and store-redirect always. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class UpgradePreferenceTest {
    @Before
    fun setUp() {
        MemStore.context = RuntimeEnvironment.getApplication()
        // Without this, a show time saved by an earlier run would hold back the first optional
        // prompt.
        runBlocking { MemStore.userStore.edit { it.remove(UpgradePreference.LAST_SHOW_TIME_KEY) } }
    }

    /**
     * info() varies only the version code, the action (0 is the optional case here and 1 the
     * forced one) and the package.
     */
    private fun info(versionCode: Int, action: Int, gp: String?) =
        UpgradeInfo(0, versionCode, "2.0", "New", null, action, gp, null)

    @Test
    fun optionalUpgradeWaitsADayAfterShowingWhileForcedAndOtherPackageAlwaysShow() = runBlocking {
        val own = MemStore.context.packageName
        // Version 39 is refused while 40 passes, both optional and both for this app's own
        // package.
        assertNull(UpgradePreference.precondition(info(39, 0, own)))
        val optional = info(40, 0, own)
        assertEquals(optional, UpgradePreference.precondition(optional))

        val shownAt = System.currentTimeMillis()
        UpgradePreference.updateLastShowTime(shownAt)
        // The write lands in the store asynchronously, so the test polls for up to 100 × 50 ms = 5
        // s.
        repeat(100) { if (UpgradePreference.getLastShowTime() != shownAt) delay(50) }
        assertEquals(shownAt, UpgradePreference.getLastShowTime())

        // The optional prompt is refused now that a show was recorded moments ago.
        assertNull(UpgradePreference.precondition(optional))
        val forced = info(40, 1, own)
        assertEquals(forced, UpgradePreference.precondition(forced))
        val elsewhere = info(30, 0, "com.example.newapp")
        // Another package's prompt passes even at version 30 and right after a show.
        assertEquals(elsewhere, UpgradePreference.precondition(elsewhere))
    }
}
