/*
 * Drives the mode screen's two switches and checks the value stored under
 * PreferencesKeys.isUpgradeNoticeShown, which the test expects to be 1 after standard is switched
 * on and 0 after ultra is. It first waits for the screen to load and forces ultra on, so the later
 * standard click is a real change. It then checks the home screen's global switch and switches
 * back.
 */
package com.miderex.gamebooster.belvovel

import androidx.appcompat.widget.SwitchCompat
import app.datasource.preference.keys.PreferencesKeys
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.home.activity.MainActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import launcher.idleUntil

/** The mode screen: standard mode switched on is stored, and home shows it; ultra switches back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class ModeScreenTest {
    /**
     * Blocks on the first value the flow emits, so each call reads the value stored at that
     * moment.
     */
    private fun mode() = runBlocking { PreferencesKeys.isUpgradeNoticeShown.first() }

    @Test
    fun switchingToStandardModeIsStoredAndShownOnHome() {
        val screen = Robolectric.buildActivity(BelvoVelActivity::class.java).setup().get()
        val ultra = screen.findViewById<SwitchCompat>(R.id.ultraMode_switch)
        val standard = screen.findViewById<SwitchCompat>(R.id.standard_mode_switch)
        // The two switches disagree once the screen has applied its stored state, and before that
        // both can read the same.
        idleUntil(5_000) { ultra.isChecked != standard.isChecked }
        if (standard.isChecked) ultra.performClick().also { idleUntil(5_000) { mode() == 0 } }

        standard.performClick()
        assertFalse(ultra.isChecked)
        idleUntil(5_000) { mode() == 1 }
        assertEquals(1, mode())
        val homeSwitch = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .findViewById<SwitchCompat>(R.id.global_switch)
        // Home's global switch is expected to be off while standard mode is stored.
        idleUntil(5_000) { !homeSwitch.isChecked }
        assertFalse(homeSwitch.isChecked)

        ultra.performClick()
        assertFalse(standard.isChecked)
        idleUntil(5_000) { mode() == 0 }
        assertTrue(ultra.isChecked)
        assertEquals(0, mode())
    }
}
