/*
 * Reads the game config file directly with java.io.File on the IO dispatcher and splits its lines
 * at the later of the "[BackUp DeviceProfile]" and "[UserCustom DeviceProfile]" headers into
 * settings.userCustomList and settings.backUpList, then clears defaultCode and calls
 * restoreBackup. If the file does not exist, it instead launches a GlobalScope coroutine that
 * stores a PubgSettingDataBean filled with default values through CyvoLioPreference and logs a
 * "gfx_open" analytics event. That coroutine is not awaited, so invoke can return before the save
 * and the event finish.
 */
package app.config.writer

import android.content.Context
import android.os.Bundle
import app.booster.BoosterManager
import app.datasource.DeviceParams
import app.firebase.FirebaseRepository
import app.cyvolio.preference.CyvoLioPreference
import com.miderex.gamebooster.cyvolio.databean.PubgSettingDataBean
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ReadUserCustomTask(
    private val settings: PubgTool,
    private val context: Context
) {
    suspend operator fun invoke(): Unit = withContext(Dispatchers.IO) {
        val f = File(GamePaths.configPath)
        val configPath = f.path

        if (f.exists()) {
            val list = mutableListOf<String>()
            // File.readLines reads the whole file at once using UTF-8, keeping one entry per line
            // without line terminators.
            f.readLines().forEach {
                list.add(it)
            }
            settings.selectedIndex = list.indexOf("[BackUp DeviceProfile]")

            // to find index of selected quality
            settings.selectedQuality = list.indexOf("[UserCustom DeviceProfile]")

            // Both headers must be present. If either is missing, the task returns here, leaving
            // the lists, defaultCode and the backup state as they were before this call.
            if (settings.selectedIndex < 0) return@withContext

            if (settings.selectedQuality < 0) return@withContext

            if (settings.selectedQuality < settings.selectedIndex) {
                // user custom is above backup
                settings.userCustomList = list.subList(0, settings.selectedIndex).toMutableList()
                settings.backUpList =
                    list.subList(settings.selectedIndex, list.size)
            } else {
                settings.backUpList =
                    list.subList(0, settings.selectedQuality).toList()
                settings.userCustomList =
                    list.subList(settings.selectedQuality, list.size).toMutableList()
            }

            // The map is cleared before restoreBackup(context) runs, so that call starts from an
            // empty defaultCode.
            settings.defaultCode = hashMapOf()
            settings.restoreBackup(context)

            for (data in settings.userCustomList) {
            }

            for (data in settings.backUpList) {
            }

        } else {
            val dispatchers = Dispatchers.IO
            // GlobalScope ties this coroutine to no caller scope, so cancelling the caller of
            // invoke does not stop the save or the event.
            GlobalScope.launch(dispatchers) {
                val pubgSettingDataBean = PubgSettingDataBean()
                pubgSettingDataBean.quickSetting = ""
                // Only this position is -1; every other position field on the bean is set to 0.
                pubgSettingDataBean.quickSettingPosition = -1
                pubgSettingDataBean.versionNamePostition = 0
                pubgSettingDataBean.versionName = GamePaths.versionName
                pubgSettingDataBean.numberOfFrames =
                    context.getString(R.string.ordinary_defalut)
                pubgSettingDataBean.numberOfFramesPostition = 0
                pubgSettingDataBean.pictureQuality =
                    context.getString(R.string.ordinary_defalut)
                pubgSettingDataBean.pictureQualityPostition = 0
                pubgSettingDataBean.resolvingPower =
                    context.getString(R.string.ordinary_defalut)
                pubgSettingDataBean.resolvingPowerPostition = 0
                pubgSettingDataBean.antiAlisingPosition = 0
                pubgSettingDataBean.antiAlising =
                    context.getString(R.string.ordinary_defalut)
                pubgSettingDataBean.stylesPosition = 0
                pubgSettingDataBean.styles =
                    context.getString(R.string.ordinary_defalut)
                pubgSettingDataBean.renderingQualityPosition = 0
                pubgSettingDataBean.renderingQuality =
                    context.getString(R.string.ordinary_defalut)
                pubgSettingDataBean.textureQualityPosition = 0
                pubgSettingDataBean.textureQuality =
                    context.getString(R.string.ordinary_defalut)
                pubgSettingDataBean.effectsQualityPosition = 0
                pubgSettingDataBean.effectsQuality =
                    context.getString(R.string.ordinary_defalut)
                // The default profile is saved before the analytics event is built, so it is
                // stored even if the logging step is skipped.
                CyvoLioPreference.saveProInfo(pubgSettingDataBean)
                val show = PermissionHelper.requestState
                val from =
                    if (BoosterManager.instance.isConnecting()) 2 else 1
                // The event's text fields come from PubgTool.instance, not from the settings
                // object passed into this task.
                val tool = PubgTool.instance
                val cvarText = tool.cvarText
                val bundle = Bundle()
                bundle.putInt("source", 3)
                bundle.putInt("show", show)
                bundle.putInt("from", from)
                bundle.putString("city", tool.gfxText)
                bundle.putString("packageName", cvarText)
                bundle.putString("mcc", DeviceParams.mcc)
                // The safe call skips logging silently when analytics is null.
                FirebaseRepository.getInstance().analytics?.logEvent("gfx_open", bundle)
            }
        }
    }
}
