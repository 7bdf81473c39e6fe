/*
 * Draws a pill-shaped track and fills its left part in proportion to progressValue over
 * maxProgress. onMeasure and onSizeChanged cache the size that onDraw reads. onDraw paints the
 * track into an offscreen layer, then draws the fill rectangle with SRC_IN, so only the part over
 * the track survives and the fill takes the track's rounded ends. setProgress and
 * setProgressBgColor both clamp the value and redraw; they differ only in how the fill color is
 * chosen.
 */
package com.miderex.gamebooster.widget.cleaner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.common.AppUtils

class NumberProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    // 背景画笔
    private lateinit var bgPaint: Paint

    // 进度画笔
    private lateinit var progressPaint: Paint

    // 文字画笔
    private lateinit var textPaint: Paint

    private lateinit var markerPaint: Paint

    private var progressValue: Int = 0

    private var maxProgress: Int = 100

    // View 的宽、高
    private var viewWidth: Int = 0

    private var viewHeight: Int = 0

    init {
        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bgPaint.color = Color.parseColor("#241B4C")
        setBackgroundResource(0)

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressPaint.color = Color.parseColor("#1AC496")

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = 40F
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.fontMetricsInt

        markerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        markerPaint.color = Color.RED
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bounds = RectF(0F, 0F, viewWidth.toFloat(), viewHeight.toFloat())
        // The separate layer gives SRC_IN something to match against, so only pixels already
        // covered by the track keep the fill. restoreToCount at the end composites the layer onto
        // the canvas.
        var saveCount = canvas.saveLayer(
            0F,
            0F,
            viewWidth.toFloat(),
            viewHeight.toFloat(),
            bgPaint,
            Canvas.ALL_SAVE_FLAG
        )

        // Rounds to the nearest pixel: 62 of 100 on a 300 px bar gives 186 + 0.5, which truncates
        // to 186.
        val width = ((progressValue * 1.0f / maxProgress) * viewWidth + 0.5).toInt()
        val progressRect = RectF(0F, 0F, width.toFloat(), viewHeight.toFloat())

        bgPaint?.let {
            // A corner radius of half the height makes both ends semicircles.
            canvas.drawRoundRect(bounds, (viewHeight / 2).toFloat(), (viewHeight / 2).toFloat(), bgPaint)
        }

        // 绘制进度部分
        progressPaint?.let {
            progressPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawRect(progressRect, progressPaint)
            canvas.restoreToCount(saveCount)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.viewWidth = w
        this.viewHeight = h

        invalidate()
    }

    /**
     * Takes effect at the next draw, since this setter does not invalidate.
     */
    fun setBgColor(color: Int) {
        bgPaint.color = color
    }

    fun setMaxProgress(max: Int) {
        maxProgress = max
    }

    fun setProgress(progress: Int) {
        // Clamps to [0, maxProgress]: with the default maximum, -5 becomes 0 and 120 becomes 100.
        progressValue = if (progress < 0) 0 else progress
        progressValue = if (progressValue > maxProgress) maxProgress else progressValue
        progressPaint.color = Color.parseColor("#1AC496")
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
    }

    fun setTextSize(size: Float) {
        textPaint.textSize = size
    }

    fun setProgressBgColor(progress: Int) {
        progressValue = when {
            progress < 0 -> 0
            progress > maxProgress -> maxProgress
            else -> progress
        }

        if (progressPaint != null) {
            // The color comes from AppUtils.colorForLevel on the clamped value, not the fixed
            // color that setProgress uses.
            progressPaint.color = with(AppUtils) { (progressValue).colorForLevel() }
        }
        invalidate()
    }

}
