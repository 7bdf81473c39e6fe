/*
 * Draws its image clipped to a bottom band whose height is the progress percentage, tinted with
 * the color for that level. setProgress stores the value, sets the tint and asks for a redraw.
 * onDraw rebuilds the clip path from the current size on every pass.
 */
package com.miderex.gamebooster.widget.cleaner

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

import app.common.AppUtils

class CleanTubeImageView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs, 0) {
    private var progress: Int = 0
    private lateinit var paint: Paint
    private val path = Path()


    // Builds the clip area: the lower part of the view, as high as the progress percentage
    fun updatePath() {
        // E.g. height 200 and progress 64 put the top edge at 200 * 0.36 = 72, so the lower 128 px
        // show. Progress is not clamped: above 100 the edge rises past the top and the whole view
        // shows.
        val progressHeight = progress / 100f
        path.reset()
        path.moveTo(0f, height.toFloat())
        path.lineTo(0f, height * (1 - progressHeight))
        path.lineTo(width.toFloat(), height * (1 - progressHeight))
        path.lineTo(width.toFloat(), height.toFloat())
        path.close()
    }

    override fun onDraw(canvas: Canvas) {
        if (canvas == null) return
        // Restoring in finally drops the clip even if drawing throws, so it does not carry over to
        // later drawing on this canvas.
        val saveCount = canvas.save()
        try {
            updatePath()
            canvas.clipPath(path)
            canvas.drawPath(path, paint)
            super.onDraw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        imageTintList = ColorStateList.valueOf(with(AppUtils) { (progress).colorForLevel() })
        invalidate()
        postInvalidate()
    }

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = 0
        val array = context.obtainStyledAttributes(attrs, R.styleable.CleanTubeImageView)
        // Reads the first attribute of the CleanTubeImageView styleable; the default of 100 shows
        // the whole image.
        progress = array.getInteger(0, 100)
        array.recycle()
    }

}
