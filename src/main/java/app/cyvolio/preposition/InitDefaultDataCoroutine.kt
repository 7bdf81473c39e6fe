/*
 * Restores the stored graphics choices into the activity's settings list and logs an opening
 * event. The saved profile is read off the main thread, then one of two paths runs. With a
 * profile, the quick-setting entry may be marked and each known setting type selects its stored
 * index. Without one, every non-empty setting list selects its first item. Both paths size each
 * list row from the line-height ratio, and the adapter is refreshed last so the view shows the
 * updated flags.
 */
package app.cyvolio.preposition

import android.os.Bundle
import app.booster.BoosterManager
import app.datasource.DeviceParams
import app.firebase.FirebaseRepository
import app.cyvolio.preference.CyvoLioPreference
import app.config.writer.GraphicsConfig
import app.config.writer.PermissionHelper
import app.config.writer.PubgTool
import com.miderex.gamebooster.cyvolio.activity.CyvoLioActivity
import com.miderex.gamebooster.cyvolio.databean.GfxSetting
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun initDefaultData(activity: CyvoLioActivity, lineheightratio: Ref.FloatRef) {
    val deviceParams = DeviceParams
    // withContext suspends until the read finishes and then resumes on the caller's dispatcher, so
    // the list and adapter below are changed there rather than on the IO pool.
    val proTInfo =
        withContext(Dispatchers.IO) {
            CyvoLioPreference.readProInfo(GraphicsConfig.packageName)
        }

    if (proTInfo != null) {
        // A negative quickSettingPosition means no quick preset is stored; otherwise it indexes
        // the outer gfxSettingList, not any inner settingList.
        if (proTInfo.quickSettingPosition >= 0) {

            activity.gfxSettingList.get(proTInfo.quickSettingPosition).isSelect = true
            val show = PermissionHelper.requestState
            // from is 1 when isConnecting() is false and 2 when it is true; the else branch
            // computes the same value with the condition reversed.
            val from = if (!BoosterManager.instance.isConnecting()) 1 else 2
            val gfxText = PubgTool.gfxText
            val packnameText = PubgTool.cvarText

            val bundle = Bundle().apply {
                // source 4 marks an open with a stored quick preset; the other branch sends 2, and
                // the rest of the bundle is the same in both.
                putInt("source", 4)
                putInt("show", show)
                putInt("from", from)
                putString("city", gfxText)
                putString("packageName", packnameText)
                putString("mcc", deviceParams.mcc)
            }
            // analytics may be null, in which case the event is silently skipped.
            FirebaseRepository.instance.analytics?.logEvent("gfx_open", bundle)
        } else {
            val show = PermissionHelper.requestState
            val from = if (BoosterManager.instance.isConnecting()) 2 else 1
            val gfxText = PubgTool.gfxText
            val packnameText = PubgTool.cvarText

            val bundle = Bundle().apply {
                putInt("source", 2)
                putInt("show", show)
                putInt("from", from)
                putString("city", gfxText)
                putString("packageName", packnameText)
                putString("mcc", deviceParams.mcc)
            }
            FirebaseRepository.instance.analytics?.logEvent("gfx_open", bundle)
        }

        // Select the stored position of each setting, or the first item when none is stored
        for (gfxSettingBean in activity.gfxSettingList) {
            // Lists that are null or empty get neither a height nor a selection.
            gfxSettingBean.settingList?.let {
                if (it.size > 0) {
                    // Row height is the ratio times the option count, truncated: a ratio of 48.5
                    // with 3 options gives 145.5, stored as 145.
                    gfxSettingBean.itemHeight = (lineheightratio.element * it.size).toInt()
                    // Only select flags are set to true here; no flag is cleared, and a type not
                    // listed in this when gets its height but no selection.
                    when (gfxSettingBean.type) {
                        GfxSetting.RESOLUTION -> {
                            // Each stored position follows the same rule: negative means unset and
                            // falls back to index 0; for example, resolvingPowerPostition 2 marks
                            // the third option.
                            if (proTInfo.resolvingPowerPostition >= 0) {
                                gfxSettingBean.settingList?.get(proTInfo.resolvingPowerPostition)?.select =
                                    true
                            } else {
                                gfxSettingBean.settingList?.get(0)?.select = true
                            }
                        }

                        GfxSetting.GRAPHICS -> {
                            if (proTInfo.pictureQualityPostition >= 0) {
                                gfxSettingBean.settingList?.get(proTInfo.pictureQualityPostition)?.select =
                                    true
                            } else {
                                gfxSettingBean.settingList?.get(0)?.select = true
                            }
                        }

                        GfxSetting.FPS -> {
                            if (proTInfo.numberOfFramesPostition >= 0) {
                                gfxSettingBean.settingList?.get(proTInfo.numberOfFramesPostition)?.select =
                                    true
                            } else {
                                gfxSettingBean.settingList?.get(0)?.select = true
                            }
                        }

                        GfxSetting.ANTIALISING -> {
                            if (proTInfo.antiAlisingPosition >= 0) {
                                gfxSettingBean.settingList?.get(proTInfo.antiAlisingPosition)?.select =
                                    true
                            } else {
                                gfxSettingBean.settingList?.get(0)?.select = true
                            }
                        }

                        GfxSetting.RENDERING_QUALITY -> {
                            if (proTInfo.renderingQualityPosition >= 0) {
                                gfxSettingBean.settingList?.get(proTInfo.renderingQualityPosition)?.select =
                                    true
                            } else {
                                gfxSettingBean.settingList?.get(0)?.select = true
                            }
                        }

                        GfxSetting.TEXTURE_QUALITY -> {
                            if (proTInfo.textureQualityPosition >= 0) {
                                gfxSettingBean.settingList?.get(proTInfo.textureQualityPosition)?.select =
                                    true
                            } else {
                                gfxSettingBean.settingList?.get(0)?.select = true
                            }
                        }

                        GfxSetting.EFFECTS_QUALITY -> {
                            if (proTInfo.effectsQualityPosition >= 0) {
                                gfxSettingBean.settingList?.get(proTInfo.effectsQualityPosition)?.select =
                                    true
                            } else {
                                gfxSettingBean.settingList?.get(0)?.select = true
                            }
                        }

                        GfxSetting.STYLES -> {
                            if (proTInfo.stylesPosition >= 0) {
                                gfxSettingBean.settingList?.get(proTInfo.stylesPosition)?.select = true
                            } else {
                                gfxSettingBean.settingList?.get(0)?.select = true
                            }
                        }
                    }
                }
            }
        }
    } else {
        // With no saved profile, every non-empty list defaults to its first option, and the
        // quick-setting entry and analytics event are skipped.
        for (gfxSettingBean in activity.gfxSettingList) {
            gfxSettingBean.settingList?.let {
                if (it.size > 0) {
                    gfxSettingBean.itemHeight = (lineheightratio.element * it.size).toInt()
                    gfxSettingBean.settingList?.get(0)?.select = true
                }
            }
        }
    }

    // Refreshes the whole adapter once after all flags and heights are set, since no individual
    // item is notified.
    activity.cyvoLioAdapter.notifyDataSetChanged()
}
