/*
 * On the IO dispatcher, stamps the activity's data bean with the current package name and position
 * 0, then persists that bean through the preference store.
 */
package app.cyvolio.preposition

import app.cyvolio.preference.CyvoLioPreference
import app.config.writer.GraphicsConfig
import com.miderex.gamebooster.cyvolio.activity.CyvoLioActivity
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun saveSettingFile(activity: CyvoLioActivity) {
    withContext(Dispatchers.IO) {
        activity.pubgProtoDataBean.let {
            it.versionName = GraphicsConfig.packageName
            it.versionNamePostition = 0
        }
        CyvoLioPreference.saveProInfo(activity.pubgProtoDataBean)
    }
}
