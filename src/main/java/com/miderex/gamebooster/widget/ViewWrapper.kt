/*
 * Exposes a view's layout-param width and height as properties, and each write requests a new
 * layout; @Keep stops shrinking from removing or renaming them.
 */
package com.miderex.gamebooster.widget

import android.view.View

import androidx.annotation.Keep

@Keep
class ViewWrapper(val mTarget: View) {

    var width: Int
        get() = mTarget.layoutParams.width
        set(width) {
            mTarget.layoutParams.width = width
            mTarget.requestLayout()
        }

    var height: Int
        get() = mTarget.layoutParams.height
        set(height) {
            mTarget.layoutParams.height = height
            mTarget.requestLayout()
        }


}
