/*
 * Reads the white report count and exceed time from the user preference store, with the count
 * defaulting to 0. Writes to the time are launched in the background.
 */
package app.preference.whitelist

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import app.datasource.MemStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

object WhitelistPreference {

    val whiteReportExceedTimeKey = longPreferencesKey("white_report_exceed_time")
    val whiteReportCountKey = intPreferencesKey("white_report_count")

    val countFlow = MemStore.userStore.data.map {
        it[whiteReportCountKey] ?: 0
    }

    // Without a stored time, the start of tomorrow is used and saved
    val timeFlow = MemStore.userStore.data.map {
        // The save is launched, not awaited, so this emission returns tomorrow's start at once.
        // The finished edit then makes the store emit again with the saved value.
        it[whiteReportExceedTimeKey] ?: MemStore.getTomorrowStartMillis().apply {
            updateWhiteReportTime(this)
        }
    }

    fun updateWhiteReportTime(time: Long) {
        GlobalScope.launch(MemStore.ioScope) {
            MemStore.userStore.edit {
                it[whiteReportExceedTimeKey] = time
            }
        }
    }
}
