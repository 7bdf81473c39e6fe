// Stand-in for NewbieGuide (com.app.hubert.guide): collects the guide's pages and options and shows it.
package com.app.hubert.guide.core

import android.app.Activity
import android.view.View
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage

class Builder(val activity: Activity) {
    var label: String? = null
    var alwaysShow = false
    var anchor: View? = null
    var onGuideChangedListener: OnGuideChangedListener? = null
    val guidePages = mutableListOf<GuidePage>()

    fun setLabel(label: String): Builder {
        this.label = label
        return this
    }

    fun alwaysShow(b: Boolean): Builder {
        alwaysShow = b
        return this
    }

    fun anchor(anchor: View?): Builder {
        this.anchor = anchor
        return this
    }

    fun setOnGuideChangedListener(listener: OnGuideChangedListener?): Builder {
        onGuideChangedListener = listener
        return this
    }

    fun addGuidePage(page: GuidePage): Builder {
        guidePages.add(page)
        return this
    }

    /**
     * show() here accepts a missing label, unlike NewbieGuide, which throws
     * IllegalArgumentException when setLabel() was not called.
     */
    fun show(): Controller {
        val controller = Controller(this)
        controller.show()
        return controller
    }
}
