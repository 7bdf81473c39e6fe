/*
 * Turns each preference snapshot into an optional UpgradeInfo. Gson parses the stored JSON, and
 * UpgradePreference.precondition then filters the result. Exactly one value, possibly null, is
 * emitted downstream per snapshot.
 */
package app.preference.upgrade

import androidx.datastore.preferences.core.Preferences
import app.datasource.MemStore
import com.miderex.gamebooster.datasource.upgrade.UpgradeInfo
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector

@InternalCoroutinesApi
class UpgradeCollector(private val collector: FlowCollector<UpgradeInfo?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        var data: UpgradeInfo? = null
        val jsonString = value[UpgradePreference.UPGRADE_INFO_KEY]
        // Null or empty JSON skips parsing and emits null.
        if (!jsonString.isNullOrEmpty()) {
            val upgradeInfo = MemStore.gson.fromJson<UpgradeInfo>(jsonString, UpgradeInfoFlowTypeToken().type)
            // The parsed info can still become null here, for example when the dialog was shown
            // less than 24 hours ago.
            data = UpgradePreference.precondition(upgradeInfo)
        }
        collector.emit(data)
    }
}
