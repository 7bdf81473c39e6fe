/*
 * Keeps upgrade-dialog state in the shared user DataStore: the UpgradeInfo serialized as JSON and
 * the time the dialog was last shown. upgradeInfoFlow emits the stored info only when precondition
 * allows a dialog. setUpgradeInfo stores new info and resets the show time when the info changes.
 * updateLastShowTime records when a dialog appeared. Both writers launch their edits on
 * MemStore.ioDispatcher and return before the edits finish.
 */
package app.preference.upgrade

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.datasource.MemStore
import com.miderex.gamebooster.datasource.upgrade.UpgradeInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
object UpgradePreference {
    val UPGRADE_INFO_KEY = stringPreferencesKey("upgrade_info")
    // 记录当前版本更新弹窗的显示次数
    private val UPGRADE_DIALOG_SHOW_COUNT = intPreferencesKey("upgrade_dialog_show_count")
    // 记录更新弹窗的最后显示时间
    val LAST_SHOW_TIME_KEY = longPreferencesKey("upgrade_dialog_last_show_time")

    private val userPreferencesFlow: Flow<Preferences> = MemStore.userStore.data

    val upgradeInfoFlow = object : Flow<UpgradeInfo?> {
        override suspend fun collect(collector: FlowCollector<UpgradeInfo?>) {
            userPreferencesFlow.collect(UpgradeCollector(collector))
        }
    }

    /**
     * Reads only the current snapshot. A missing timestamp gives 0, so an unset time never blocks
     * the dialog.
     */
    suspend fun getLastShowTime() = (MemStore.userStore.data.first()?.get(LAST_SHOW_TIME_KEY))
        ?: 0L

    /**
     * The checks run in this order. A non-empty gp that differs from this app's package name
     * returns the info at once. A versionCode of 39 or below returns null. Forced info is returned
     * next. Any other info is returned only if at least 86,400,000 ms have passed since the last
     * show. Example: last shown at 1,000,000 and now 50,000,000 gives 87,400,000 > 50,000,000, so
     * the result is null.
     */
    suspend fun precondition(upgradeInfo: UpgradeInfo): UpgradeInfo? {
        // 如果是跳谷歌，则不需要按显示频率进行更新弹窗频率控制
        if (!upgradeInfo.gp.isNullOrEmpty() && upgradeInfo.gp != MemStore.context.packageName) {
            return upgradeInfo
        }
        // 如果是已经最新的版本，不需要进行更新
        if (upgradeInfo.versionCode <= 39) {
            return null
        }

        // 如果是强制更新则不需要判断时间
        if (upgradeInfo.forced()) {
            return upgradeInfo
        }
        val lastShowTime = this.getLastShowTime()
        // 更新弹窗曝光自最后一次后未超过24小时则不显示
        if (lastShowTime + 24 * 60 * 60 * 1000 > System.currentTimeMillis()) {
            return null
        }
        return upgradeInfo
    }

    // 更新最后一次更新弹窗的显示时间
    fun updateLastShowTime(lastShowTime: Long) {
        // The caller returns before the timestamp is written.
        GlobalScope.launch(MemStore.ioDispatcher) {
            MemStore.userStore.edit {
                it[LAST_SHOW_TIME_KEY] = lastShowTime
            }
        }
    }

    // 更新用户更新弹窗配置信息
    fun setUpgradeInfo(upgradeInfo: UpgradeInfo?) {
        GlobalScope.launch(MemStore.ioDispatcher) {
            MemStore.userStore.edit {
                // The previous value is parsed from the stored JSON, and an absent key gives null.
                // The old and new values are then compared with equals.
                val originUpgradeInfo: UpgradeInfo? = MemStore.gson.fromJson(it[UPGRADE_INFO_KEY], UpgradeInfoTypeToken().type)
                if (originUpgradeInfo != upgradeInfo) {
                    // Resetting to 0 means new info is not held back by the 24-hour window. This
                    // runs as a separate launched edit, not inside the current transaction.
                    updateLastShowTime(0)
                    if (upgradeInfo != null) {
                        // When null is passed, only the timestamp is reset and the stored JSON
                        // stays as it was.
                        it[UPGRADE_INFO_KEY] = MemStore.gson.toJson(upgradeInfo)
                    }
                }
            }
        }
    }
}
