// Stand-in for NewbieGuide (com.app.hubert.guide): one page of a guide: its layout, its highlights and the
// listener told when the layout is inflated.
package com.app.hubert.guide.model

import android.view.View
import com.app.hubert.guide.listener.OnLayoutInflatedListener

class GuidePage {
    val highLights = mutableListOf<HighLight>()
    var layoutResId = 0
        private set
    var onLayoutInflatedListener: OnLayoutInflatedListener? = null
        private set

    fun addHighLight(view: View?): GuidePage {
        highLights.add(HighLight(view))
        return this
    }

    fun addHighLight(view: View?, shape: HighLight.Shape, round: Int, padding: Int, relativeGuide: RelativeGuide?): GuidePage {
        highLights.add(HighLight(view, shape, round, padding, relativeGuide))
        return this
    }

    fun setLayoutRes(resId: Int): GuidePage {
        layoutResId = resId
        return this
    }

    fun setOnLayoutInflatedListener(listener: OnLayoutInflatedListener?): GuidePage {
        onLayoutInflatedListener = listener
        return this
    }

    companion object {
        @JvmStatic
        fun newInstance(): GuidePage = GuidePage()
    }
}
