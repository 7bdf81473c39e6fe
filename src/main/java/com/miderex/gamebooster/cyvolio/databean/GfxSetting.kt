/*
 * Describes one group of graphics options: a title, an introduction, an Int type code and an
 * optional list of GfxSettingItem choices, plus flags and a height for how the group is shown. The
 * constructor arguments are copied into mutable properties in init, so every field can be
 * reassigned later.
 */
package com.miderex.gamebooster.cyvolio.databean

import androidx.annotation.Keep

@Keep
class GfxSetting(title: String, introduction: String, type: Int, settingList: List<GfxSettingItem>?) {
    companion object {
        @JvmField
        val RESOLUTION = 1
        @JvmField
        val GRAPHICS = 2
        @JvmField
        val FPS = 3
        @JvmField
        val SMOOTH_SETTING = 4
        @JvmField
        val HIGH_SETTING = 5
        @JvmField
        val ANTIALISING = 6
        @JvmField
        val STYLES = 7
        @JvmField
        val RENDERING_QUALITY = 8
        @JvmField
        val TEXTURE_QUALITY = 9
        @JvmField
        val EFFECTS_QUALITY = 10
        @JvmField
        val CUSTOMIZE = 11
    }

    var title:String = ""

    var introduction:String = ""

    var type = 0

    var settingList:List<GfxSettingItem>? = null

    var showItem = false

    var isShowTtile = false

    var isSelect = false

    var itemHeight = 0

    init {
        this.title = title
        this.introduction = introduction
        this.type = type
        this.settingList = settingList
    }

    override fun toString(): String {
        return "GfxSetting(title='$title', introduction='$introduction', type=$type, settingList=$settingList)"
    }


}
