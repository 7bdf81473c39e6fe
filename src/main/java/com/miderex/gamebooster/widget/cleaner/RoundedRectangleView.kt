/*
 * Draws two concentric pill outlines: a solid border inset by strokeInset and a dashed one inset
 * three times as far, so the dashes sit inside the border. onMeasure and onSizeChanged cache the
 * size, and onDraw reads it. The tube view rotates this view, so both outlines turn with it.
 */
package com.miderex.gamebooster.widget.cleaner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.common.AppUtils

class RoundedRectangleView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    // 描边画笔
    private lateinit var borderPaint: Paint

    val dashPaint: Paint

    // 描边内边距
    private val strokeInset = with(AppUtils) { (2F).dpToPixel() }

    // dash内边距
    private val dashInset = 3 * strokeInset

    // View 的宽、高
    private var viewWidth: Int = 0

    private var viewHeight: Int = 0

    init {
        setBackgroundResource(0)
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        borderPaint?.let {
            borderPaint.color = Color.parseColor("#3976A4")
            borderPaint.strokeWidth = 2F
            borderPaint.style = Paint.Style.STROKE
        }

        dashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = 3f
            color = Color.BLUE
            color = Color.parseColor("#FFE619")
            // The intervals alternate 4 px drawn and 4 px gap, and the phase of 1 starts the
            // pattern 1 px into the first dash.
            pathEffect = DashPathEffect(
                floatArrayOf(4f, 4f, 4f, 4f), 1f
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A stroke is centered on its path, so insetting the rectangle keeps the outer half of the
        // border inside the view instead of cut off at the edges.
        val bounds = RectF(
            strokeInset + 0,
            strokeInset + 0,
            viewWidth - strokeInset,
            viewHeight - strokeInset,
        )
        borderPaint?.let {
            canvas.drawRoundRect(
                bounds,
                (viewHeight / 2).toFloat(),
                (viewHeight / 2).toFloat(),
                borderPaint
            )
        }

        // Uses the same corner radius as the border but a larger inset, so the dashed outline
        // never crosses the solid one.
        val boundsDash = RectF(
            dashInset + 0,
            dashInset + 0,
            viewWidth - dashInset,
            viewHeight - dashInset,
        )
        dashPaint?.let {
            canvas.drawRoundRect(boundsDash, (viewHeight / 2).toFloat(), (viewHeight / 2).toFloat(), dashPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        invalidate()
    }
}
