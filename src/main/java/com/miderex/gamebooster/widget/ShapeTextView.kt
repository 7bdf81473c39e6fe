package com.miderex.gamebooster.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text tab (the library's installed/library tabs) clipped to a pill shape like ShapeImageView.
 */
open class ShapeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        outlineProvider = ShapeImageView.PillOutline
        clipToOutline = true
    }
}
