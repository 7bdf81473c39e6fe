// Stand-in for NewbieGuide (com.app.hubert.guide): shows the guide's pages one after another in a dimmed layer
// over the anchor (the activity's decor view unless given), each page's layout inflated into the layer; a tap on
// the layer goes to the next page and after the last one removes the layer. It tells the listener when the guide
// is shown and removed. A guide with a label shows once per label unless alwaysShow is set (remembered in the
// "NewbieGuide" preferences, as the library does).
package com.app.hubert.guide.core

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

class Controller(private val builder: Builder) {
    private var layer: FrameLayout? = null
    private var index = 0

    val isShowing: Boolean get() = layer != null

    fun show() {
        val activity = builder.activity
        val prefs = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE)
        val label = builder.label
        if (!builder.alwaysShow && label != null && prefs.getInt(label, 0) > 0) return
        if (builder.guidePages.isEmpty()) return
        val parent = (builder.anchor ?: activity.window.decorView) as? ViewGroup ?: return
        val frame = FrameLayout(activity)
        frame.setBackgroundColor(Color.parseColor("#B3000000"))
        frame.isClickable = true
        frame.setOnClickListener { showPage(index + 1) }
        parent.addView(frame, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        layer = frame
        if (label != null) prefs.edit().putInt(label, prefs.getInt(label, 0) + 1).apply()
        builder.onGuideChangedListener?.onShowed(this)
        showPage(0)
    }

    fun showPage(position: Int) {
        val frame = layer ?: return
        if (position >= builder.guidePages.size) {
            remove()
            return
        }
        index = position
        frame.removeAllViews()
        val page = builder.guidePages[position]
        val inflater = LayoutInflater.from(builder.activity)
        if (page.layoutResId != 0) {
            val view = inflater.inflate(page.layoutResId, frame, false)
            frame.addView(view)
            page.onLayoutInflatedListener?.onLayoutInflated(view, this)
        }
        page.highLights.mapNotNull { it.relativeGuide }.forEach {
            val view = inflater.inflate(it.layout, frame, false)
            frame.addView(view)
            page.onLayoutInflatedListener?.onLayoutInflated(view, this)
        }
    }

    fun remove() {
        val frame = layer ?: return
        layer = null
        (frame.parent as? ViewGroup)?.removeView(frame)
        builder.onGuideChangedListener?.onRemoved(this)
    }
}
