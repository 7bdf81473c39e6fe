/*
 * Saves the activity's profile bean to preferences on the IO dispatcher. Before saving, it stamps
 * the bean with GraphicsConfig.defaultKey as versionName and 0 as versionNamePostition.
 */
package app.cyvolio.preposition

import app.config.writer.GraphicsConfig
import app.cyvolio.preference.CyvoLioPreference
import com.miderex.gamebooster.cyvolio.activity.CyvoLioPrepositionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveSettingFile(private val activity: CyvoLioPrepositionActivity) {

    suspend fun saveSettingFile() {
        withContext(Dispatchers.IO) {
            val bean =
                com.miderex.gamebooster.cyvolio.activity.CyvoLioPrepositionActivity.getPubgProtoDataBean(
                    activity
                )
            // A null bean skips the stamping, but saving still goes ahead with the result of the
            // second lookup.
            if (bean != null) {
                bean.versionName = GraphicsConfig.defaultKey
                bean.versionNamePostition = 0
            }
            val pubgProtoDataBean =
                com.miderex.gamebooster.cyvolio.activity.CyvoLioPrepositionActivity.getPubgProtoDataBean(
                    activity
                )
            CyvoLioPreference.saveProInfo(pubgProtoDataBean)
        }
    }
}
