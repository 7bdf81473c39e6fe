/*
 * Holds a snapshot of ten graphics settings, each stored as a display string paired with an Int
 * position field, all starting as empty strings and zero. Nothing here checks that a string and
 * its position agree, so callers must set both together.
 */
package com.miderex.gamebooster.cyvolio.databean

import androidx.annotation.Keep

@Keep
class PubgSettingDataBean {

    /**
     * Position 0 is also the default, so a field never set looks the same as one set to the first
     * choice.
     */
    var quickSetting: String = ""
    var quickSettingPosition=0

    var resolvingPower: String=""
    var resolvingPowerPostition=0

    var pictureQuality: String=""
    var pictureQualityPostition = 0

    var numberOfFrames: String=""
    var numberOfFramesPostition =0

    var versionName: String=""
    var versionNamePostition = 0

    var antiAlising : String =""
    var antiAlisingPosition = 0

    var styles: String = ""
    var stylesPosition =0

    var renderingQuality: String = ""
    var renderingQualityPosition = 0

    var textureQuality: String = ""
    var textureQualityPosition = 0

    var effectsQuality: String = ""
    var effectsQualityPosition = 0

    /**
     * Lists all twenty fields in declaration order.
     */
    override fun toString(): String {
        return "PubgSettingDataBean(quickSetting='$quickSetting', quickSettingPosition=$quickSettingPosition, resolvingPower='$resolvingPower', resolvingPowerPostition=$resolvingPowerPostition, pictureQuality='$pictureQuality', pictureQualityPostition=$pictureQualityPostition, numberOfFrames='$numberOfFrames', numberOfFramesPostition=$numberOfFramesPostition, versionName='$versionName', versionNamePostition=$versionNamePostition, antiAlising='$antiAlising', antiAlisingPosition=$antiAlisingPosition, styles='$styles', stylesPosition=$stylesPosition, renderingQuality='$renderingQuality', renderingQualityPosition=$renderingQualityPosition, textureQuality='$textureQuality', textureQualityPosition=$textureQualityPosition, effectsQuality='$effectsQuality', effectsQualityPosition=$effectsQualityPosition)"
    }


}
