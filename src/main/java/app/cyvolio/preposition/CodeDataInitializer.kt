/*
 * Picks the starting option in each graphics setting group and sets each group's row height, using
 * the saved profile stored under GraphicsConfig.defaultKey. The preference read runs on the IO
 * dispatcher, then the loop changes the activity's gfxSettingList objects in place on the caller's
 * context. When a profile exists, each setting type uses its own stored position, and a negative
 * position falls back to the first option. Without a profile, every group falls back to the first
 * option. Groups whose settingList is null or empty are skipped entirely and keep their height and
 * selection.
 */
package app.cyvolio.preposition

import app.config.writer.GraphicsConfig
import app.cyvolio.preference.CyvoLioPreference
import com.miderex.gamebooster.cyvolio.activity.CyvoLioPrepositionActivity
import com.miderex.gamebooster.cyvolio.databean.GfxSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * itemHeightScale is the height given per option, so a group's height grows with its option count.
 */
class CodeDataInitializer(
    private val activity: CyvoLioPrepositionActivity,
    private val itemHeightScale: Float
) {
    suspend fun initialize() {
        val localProInfo =
            withContext(Dispatchers.IO) {
                CyvoLioPreference.readProInfo(
                    GraphicsConfig.defaultKey
                )
            }
        // A null profile means nothing was saved, so the else branch selects defaults instead.
        if (localProInfo != null) {
            for (gfxSetting in activity.gfxSettingList) {
                if (gfxSetting.settingList != null && gfxSetting.settingList!!.size > 0) {
                    // For example, a scale of 48.5 with 3 options gives 145.5, which toInt
                    // truncates to 145.
                    gfxSetting.itemHeight = (itemHeightScale * gfxSetting.settingList!!.size).toInt()
                    // Setting types that match none of these eight branches get only the new
                    // itemHeight and have no option marked.
                    when (gfxSetting.type) {
                        // For example, resolvingPowerPostition 2 marks the third option and -1
                        // marks the first; each branch only sets select to true and never clears
                        // options already marked.
                        GfxSetting.RESOLUTION -> if (localProInfo.resolvingPowerPostition >= 0) {
                            gfxSetting.settingList?.get(localProInfo.resolvingPowerPostition)?.select = true
                        } else {
                            gfxSetting.settingList?.get(0)?.select = true
                        }

                        GfxSetting.GRAPHICS -> if (localProInfo.pictureQualityPostition >= 0) {
                            gfxSetting.settingList?.get(localProInfo.pictureQualityPostition)?.select = true
                        } else {
                            gfxSetting.settingList?.get(0)?.select = true
                        }

                        GfxSetting.FPS -> if (localProInfo.numberOfFramesPostition >= 0) {
                            gfxSetting.settingList?.get(localProInfo.numberOfFramesPostition)?.select = true
                        } else {
                            gfxSetting.settingList?.get(0)?.select = true
                        }

                        GfxSetting.ANTIALISING -> if (localProInfo.antiAlisingPosition >= 0) {
                            gfxSetting.settingList?.get(localProInfo.antiAlisingPosition)?.select = true
                        } else {
                            gfxSetting.settingList?.get(0)?.select = true
                        }

                        GfxSetting.RENDERING_QUALITY -> if (localProInfo.renderingQualityPosition >= 0) {
                            gfxSetting.settingList?.get(localProInfo.renderingQualityPosition)?.select = true
                        } else {
                            gfxSetting.settingList?.get(0)?.select = true
                        }

                        GfxSetting.TEXTURE_QUALITY -> if (localProInfo.textureQualityPosition >= 0) {
                            gfxSetting.settingList?.get(localProInfo.textureQualityPosition)?.select = true
                        } else {
                            gfxSetting.settingList?.get(0)?.select = true
                        }

                        GfxSetting.EFFECTS_QUALITY -> if (localProInfo.effectsQualityPosition >= 0) {
                            gfxSetting.settingList?.get(localProInfo.effectsQualityPosition)?.select = true
                        } else {
                            gfxSetting.settingList?.get(0)?.select = true
                        }

                        GfxSetting.STYLES -> if (localProInfo.stylesPosition >= 0) {
                            gfxSetting.settingList?.get(localProInfo.stylesPosition)?.select = true
                        } else {
                            gfxSetting.settingList?.get(0)?.select = true
                        }
                    }
                }
            }
        } else {
            // With no saved profile, each non-empty group starts on its first option.
            for (gfxSetting in activity.gfxSettingList) {
                if (gfxSetting.settingList != null && gfxSetting.settingList!!.size > 0) {
                    gfxSetting.itemHeight = (itemHeightScale * gfxSetting.settingList!!.size).toInt()
                    gfxSetting.settingList?.get(0)?.select = true
                }
            }
        }
    }
}
