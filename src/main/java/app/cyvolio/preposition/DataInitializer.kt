/*
 * Restores the saved quick-setting choice in the activity's preset list, logs a "gfx_open"
 * analytics event and then refreshes the list adapter. The profile read runs on the IO dispatcher,
 * and the list change, logging and adapter refresh run back on the caller's context. The adapter
 * refresh runs even when no profile was found.
 */
package app.cyvolio.preposition

import android.os.Bundle
import app.booster.BoosterManager
import app.config.writer.GraphicsConfig
import app.config.writer.PermissionHelper
import app.config.writer.PubgTool
import app.datasource.DeviceParams
import app.firebase.FirebaseRepository
import app.cyvolio.preference.CyvoLioPreference
import com.miderex.gamebooster.cyvolio.activity.CyvoLioPrepositionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DataInitializer(private val activity: CyvoLioPrepositionActivity) {

    suspend fun initialize() {
        val deviceParams = DeviceParams
        val localProInfo =
            withContext(Dispatchers.IO) {
                CyvoLioPreference.readProInfo(
                    GraphicsConfig.defaultKey
                )
            }
        // When no profile is saved, no preset is marked and no event is logged.
        if (localProInfo != null) {
            // A non-negative position marks that preset and logs with source 4, and a negative one
            // marks nothing and logs with source 2. The other event fields are the same in both
            // branches.
            if (localProInfo.quickSettingPosition >= 0) {
                activity.gfxSettingPrepositionList[localProInfo.quickSettingPosition].isSelect = true
                // If getAnalytics returns null, the safe call skips logging and the method carries
                // on.
                FirebaseRepository.getInstance().getAnalytics()?.logEvent(
                    "gfx_open",
                    Bundle().apply {
                        putInt("source", 4)
                        putInt("show", PermissionHelper.requestState)
                        // "from" is 2 while BoosterManager reports a connection in progress,
                        // otherwise 1.
                        putInt(
                            "from",
                            if (BoosterManager.instance.isConnecting()) 2 else 1
                        )
                        putString("city", PubgTool.instance.gfxText)
                        putString("packageName", PubgTool.instance.cvarText)
                        putString("mcc", deviceParams.mcc)
                    }
                )
            } else {
                FirebaseRepository.getInstance().getAnalytics()?.logEvent(
                    "gfx_open",
                    Bundle().apply {
                        putInt("source", 2)
                        putInt("show", PermissionHelper.requestState)
                        putInt(
                            "from",
                            if (BoosterManager.instance.isConnecting()) 2 else 1
                        )
                        putString("city", PubgTool.instance.gfxText)
                        putString("packageName", PubgTool.instance.cvarText)
                        putString("mcc", deviceParams.mcc)
                    }
                )
            }
        }
        // This redraws the list so the restored selection becomes visible.
        activity.cyvoLioAdapter.notifyDataSetChanged()
    }
}
