/*
 * Stores an ad click count and a click-limit time in MemStore.userStore and exposes both as flows.
 * When no time is saved, reading returns tomorrow's start millis and writes it back through
 * updateClickExceedTime.
 */
package app.prefs.ads

import app.datasource.MemStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey

object AdsPreference {

    // 点击量超限时间 key
    private val CLICK_EXCEED_TIME_KEY = longPreferencesKey("click_exceed_time")

    // 点击量 key
    private val CLICK_COUNT_KEY = intPreferencesKey("click_count")

    // 点击量超过的时间
    val clickExceedTimeFlow: Flow<Long> = MemStore.userStore.data
        .map { pref ->
            pref[CLICK_EXCEED_TIME_KEY] ?: MemStore.getTomorrowStartMillis()
                .also { updateClickExceedTime(it) } // 未保存时写回默认值
        }

    // 点击次数
    val clickCountFlow: Flow<Int> = MemStore.userStore.data
        .map { pref -> pref[CLICK_COUNT_KEY] ?: 0 }

    // 更新点击量超过的时间
    fun updateClickExceedTime(exceedTime: Long) {
        // The write runs in a launched coroutine, so callers return before the value is stored and
        // get no failure result.
        GlobalScope.launch(MemStore.ioScope) {

            MemStore.userStore.edit { pref -> pref[CLICK_EXCEED_TIME_KEY] = exceedTime }
        }
    }

    // 更新点击次数
    fun updateClickCount(count: Int) {
        GlobalScope.launch(MemStore.ioScope) {

            // Once this edit commits, clickCountFlow emits the new count.
            MemStore.userStore.edit { pref -> pref[CLICK_COUNT_KEY] = count }
        }
    }

}
