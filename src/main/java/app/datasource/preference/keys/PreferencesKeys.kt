/*
 * Defines DataStore keys for first-run flags, an install version, a uuid and a click total, and
 * re-exposes flows from the upgrade, ads, whitelist and game-mode preference objects under other
 * names. Reads go through MemStore.userStore. Each isFirstIn function reads one snapshot of its
 * flag and treats a missing value as true. It then launches an edit on MemStore.dispatcher that
 * stores false, so checking a flag also clears it.
 */
package app.datasource.preference.keys

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import app.datasource.MemStore
import app.prefs.ads.AdsPreference
import app.preference.mode.GameModePreference
import app.preference.upgrade.UpgradePreference
import app.preference.whitelist.WhitelistPreference
import com.miderex.gamebooster.datasource.upgrade.UpgradeInfo
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object PreferencesKeys {
    val installedVersion = intPreferencesKey("app_installed_version")

    val userFirstOpen: Preferences.Key<Boolean> = booleanPreferencesKey("user_first_open")

    val isFirstInApp: Preferences.Key<Boolean> = booleanPreferencesKey("IS_FIRST_IN_APP")

    val isFirstInFloatWindow: Preferences.Key<Boolean> = booleanPreferencesKey("IS_FIRST_IN_FLOATWINDOW")

    val isFirstInFloatWindowGuide: Preferences.Key<Boolean> = booleanPreferencesKey("IS_FIRST_IN_FLOATWINDOW_G")

    val isFirstInAppHomeFloatWindow: Preferences.Key<Boolean> = booleanPreferencesKey("IS_FIRST_IN_APP_HOME_FLOATWINDOW")

    val uuid: Preferences.Key<String> = stringPreferencesKey("uuid")

    val clickCountTotal = intPreferencesKey("ClickCountTotal")

    /**
     * These five values are flows, not keys, and each passes through a flow from another
     * preference object unchanged, so each name here differs from its source flow's name.
     */
    val upgradeInfo: Flow<UpgradeInfo?> = UpgradePreference.upgradeInfoFlow

    val lastRunTime: Flow<Long> = AdsPreference.clickExceedTimeFlow

    val sessionCount: Flow<Int> = AdsPreference.clickCountFlow

    val versionCode: Flow<Int> = WhitelistPreference.countFlow

    val firstInstallTime: Flow<Long> = WhitelistPreference.timeFlow

    val isUpgradeNoticeShown: Flow<Int> = GameModePreference.gameModeFlow

    /**
     * Set on the first emission where user_first_open is absent, and never reset afterwards.
     */
    val migrationDone = AtomicBoolean(false)

    // A missing value means the first open; migrationDone keeps the flag true for the rest of the session
    val userFirstOpenFlow: Flow<Boolean> = MemStore.userStore.data.map {
        val key = userFirstOpen
        // Example: the first emission has no value, so this yields true, sets migrationDone and
        // schedules a write of false. The emission after that write reads false, but the OR below
        // still yields true.
        val result = it[key] ?: run {
            migrationDone.getAndSet(true)
            GlobalScope.launch(MemStore.dispatcher) {
                MemStore.userStore.edit { it[userFirstOpen] = false }
            }
            true
        }
        result || migrationDone.get()
    }

    /**
     * Emits null until some other code stores a uuid, since nothing here writes it.
     */
    val uuidFlow: Flow<String?> = MemStore.userStore.data.map {
        val key = uuid
        val result = it[key]
        result
    }

    /**
     * Returns the value read before the clearing write, which is launched and not awaited. That
     * write stores false whatever value was read.
     */
    suspend fun isFirstInApp(): Boolean {
        return MemStore.userStore.data.map {
            val key = isFirstInApp
            it[key] ?: true
        }.first()
            .apply {
                GlobalScope.launch(MemStore.dispatcher) {
                    MemStore.userStore.edit { it[isFirstInApp] = false }
                }
            }
    }

    /**
     * Follows the same read-then-clear pattern as isFirstInApp, with its own key.
     */
    suspend fun isFirstInAppHomeFloatWindow(): Boolean {
        return MemStore.userStore.data.map {
            val key = isFirstInAppHomeFloatWindow
            it[key] ?: true
        }.first()
            .apply {
                GlobalScope.launch(MemStore.dispatcher) {
                    MemStore.userStore.edit { it[isFirstInAppHomeFloatWindow] = false }
                }
            }
    }

    suspend fun isFirstInFloatWindow(): Boolean {
        return MemStore.userStore.data.map {
            val key = isFirstInFloatWindow
            it[key] ?: true
        }.first()
            .apply {
                GlobalScope.launch(MemStore.dispatcher) {
                    MemStore.userStore.edit { it[isFirstInFloatWindow] = false }
                }
            }
    }

    suspend fun isFirstInFloatWindowGuide(): Boolean {
        return MemStore.userStore.data.map {
            val key = isFirstInFloatWindowGuide
            it[key] ?: true
        }.first()
            .apply {
                GlobalScope.launch(MemStore.dispatcher) {
                    MemStore.userStore.edit { it[isFirstInFloatWindowGuide] = false }
                }
            }
    }

    /**
     * Reads the same key as isFirstInApp but never writes it, so it keeps returning true until
     * isFirstInApp has run and its write has landed.
     */
    suspend fun isFirstInMyApp(): Boolean{
        return MemStore.userStore.data.map {
            val key = isFirstInApp
            it[key] ?: true
        }.first()
    }
}
