/*
 * Holds one selectable choice inside a GfxSetting list: its name, its position and whether it is
 * selected, all copied into mutable properties at construction.
 */
package com.miderex.gamebooster.cyvolio.databean

import androidx.annotation.Keep

@Keep
class GfxSettingItem(name: String, position: Int, select: Boolean) {
    var position = 0

    var name: String = ""

    var select: Boolean = false

    init {
        this.name = name
        this.position = position
        this.select = select
    }

    override fun toString(): String {
        return "GfxSettingItem(position=$position, name='$name', select=$select)"
    }
}
