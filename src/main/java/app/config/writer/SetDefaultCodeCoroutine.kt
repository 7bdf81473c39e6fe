/*
 * Resets the stored graphics profile to defaults, then logs a gfx_open analytics event. A new
 * PubgSettingDataBean gets each graphics option set to the ordinary_defalut string at index 0. It
 * is saved through CyvoLioPreference before the event bundle is built from PermissionHelper,
 * BoosterManager, PubgTool and DeviceParams state.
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

suspend fun setDefaultCodeCoroutine(context: Context) {

    val pro = PubgSettingDataBean()
    pro.quickSetting = ""
    // The quick setting index is -1, unlike the other indexes, which start at 0.
    pro.quickSettingPosition = -1
    pro.versionNamePostition = 0
    pro.versionName = GraphicsConfig.packageName
    pro.numberOfFrames = context.getString(R.string.ordinary_defalut)
    pro.numberOfFramesPostition = 0
    pro.pictureQuality = context.getString(R.string.ordinary_defalut)
    pro.pictureQualityPostition = 0
    pro.resolvingPower = context.getString(R.string.ordinary_defalut)
    pro.resolvingPowerPostition = 0
    pro.antiAlisingPosition = 0
    pro.antiAlising = context.getString(R.string.ordinary_defalut)
    pro.stylesPosition = 0
    pro.styles = context.getString(R.string.ordinary_defalut)
    pro.renderingQualityPosition = 0
    pro.renderingQuality = context.getString(R.string.ordinary_defalut)
    pro.textureQualityPosition = 0
    pro.textureQuality = context.getString(R.string.ordinary_defalut)
    pro.effectsQualityPosition = 0
    pro.effectsQuality = context.getString(R.string.ordinary_defalut)

    // The profile is saved before any analytics work, so a missing analytics instance never leaves
    // the defaults unsaved.
    CyvoLioPreference.saveProInfo(pro)

    val show = PermissionHelper.requestState
    val source = 3
    // from is 2 while BoosterManager reports a connection in progress, otherwise 1.
    val from = if (BoosterManager.instance.isConnecting()) 2 else 1
    val two = PubgTool.cvarText
    val bundle = Bundle().apply {
        putInt("source", source)
        putInt("show", show)
        putInt("from", from)
        putString("city", PubgTool.gfxText)
        putString(
            "packageName",
            two
        )
        putString("mcc", DeviceParams.mcc)
    }

    // When analytics is null, the safe call skips logging.
    FirebaseRepository.getInstance().analytics?.logEvent("gfx_open", bundle)
}
