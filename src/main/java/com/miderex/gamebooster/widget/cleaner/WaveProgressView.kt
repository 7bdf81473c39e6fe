/*
 * Draws a filled circle and, clipped to that circle, a wave-topped fill whose level rises with
 * progress. setProgress keeps two values: the raw fraction, which sets the wave's horizontal
 * phase, and a level eased by WaveInterpolator, which sets the wave's height. Every onDraw
 * rebuilds the clip and wave paths through updatePath from the current size, so a change needs
 * only an invalidate. init reads the colors, wave size, scale and clip radius from XML attributes.
 */
package com.miderex.gamebooster.widget.cleaner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

/**
 * 基于 View, 创建用于展示进度的波浪.
 */
class WaveProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    /**
     * 路径
     */
    private lateinit var path: Path

    private lateinit var clipPath: Path

    /**
     * 裁切半径
     */
    private var clipRadius = -1f

    /**
     * 进度
     *
     * 为方便, 我们将 [0, 100] 映射到实际 view 的高度.
     */
    private var progress: Int = 50

    private val interpolator = WaveInterpolator()

    /**
     * 主颜色
     */
    internal var primaryColor: Int = 0

    var primaryPaint: Paint

    /**
     * 副颜色
     */
    private var secondaryColor: Int = 0

    private var clipPaint: Paint

    private var waveWidth: Float = 0f

    private var waveHeight: Float = 0f

    /**
     * 波长系数
     */
    private var waveScale: Float = 1f

    private var progressFraction: Float = 0f

    private fun getProgressHeight(): Float {
        // The level spans the height plus one wave height on each side. With height 400 and
        // waveHeight 50, progress 0 gives 450, 50 gives 200 and 100 gives -50, so the circle can
        // look fully empty or fully full.
        val p = (1 - progress / 100f)
        return (height.toFloat() + 2 * waveHeight) * p - waveHeight
    }

    /**
     * 更新裁切路径与波浪路径
     */
    private fun updatePath() {
        clipPath.reset()
        clipPath.addCircle(width / 2f, height / 2f, clipRadius, Path.Direction.CW)

        path.reset()
        val halfW = waveWidth / 2f
        // A phase in [0, 1) shifts the wave sideways as progress changes: a fraction of 0.3 gives
        // 0.7 with waveScale 1 and 0.4 with waveScale 2.
        val p = ((1 - progressFraction) * waveScale * 100) % 100 / 100f
        path.moveTo(-waveWidth * p, getProgressHeight())
        var x = -waveWidth * waveScale
        // Each pass adds one wavelength as a crest and a trough. A quadratic curve peaks at half
        // its control offset, so the wave rises and dips by waveHeight / 2.
        while (x < width + waveWidth) {
            path.rQuadTo(halfW / 2f, -waveHeight, halfW, 0f)
            path.rQuadTo(halfW / 2f, waveHeight, halfW, 0f)
            x += waveWidth
        }
        // Closing down to the bottom corners makes the fill cover everything below the wave.
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(0f, height.toFloat())
        path.close()
    }

    fun setPrimaryColor(color: Int) {
        primaryPaint.color = color
        invalidate()
    }

    fun getPrimaryProgressColor() = primaryColor

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val save = canvas.save()
        try {
            val cx = canvas.width / 2f
            val cy = canvas.height / 2f

            // This circle is drawn before the clip is set, so the part of the circle above the
            // wave keeps the clipPaint color.
            canvas.drawCircle(cx, cy, clipRadius, clipPaint)

            updatePath()

            canvas.clipPath(clipPath)

            canvas.drawPath(path, primaryPaint)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /**
     * 设置进度.
     *
     * 该进度是线性进度.
     * 本控件高度变化为加速效果, 通过加速器对进度进行处理:
     * 即, 若 线性进度为50%, 使用 [interpolator] 对其进行加速 获取bar 的伪进度.
     */
    fun setProgress(percent: Int) {
        // Percent 10 becomes 0.1, which eases to 0.2, so progress is 20; percent 50 eases to
        // 0.667, so progress is 66.
        progressFraction = percent / 100f
        val p = interpolator.getInterpolation(progressFraction)
        progress = (p * 100f).toInt()
        invalidate()
    }

    inner class WaveInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            // 该插值器表现效果:
            // 在前 1/4刻度 以上涨的高度达到 50%;
            // 后 3/4刻度 高度增长 50%,
            // 最终表现出来的效果为: 先快后慢
            return if (input < 0.25f) {
                2f * input
            } else {
                2 / 3f * input + 1 / 3f
            }
        }
    }

    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.WaveProgressView
        )

        primaryColor = ta.getColor(3, Color.WHITE)

        secondaryColor = ta.getColor(8, Color.TRANSPARENT)

        waveWidth = ta.getDimension(6, 500f)

        waveHeight = ta.getDimension(4, 50f)

        progressFraction = ta.getDimension(5, 0f)

        ta.getFloat(11, 300f)

        ta.getFloat(9, 25f)

        ta.getDimension(10, 0f)

        progress = ta.getInteger(7, 50)

        ta.getInteger(1, 2000)

        waveScale = ta.getFloat(2, 1f)

        clipRadius = ta.getDimension(0, 500f)

        ta.recycle()

        primaryPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = primaryColor
            style = Paint.Style.FILL
        }
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = secondaryColor
            style = Paint.Style.FILL_AND_STROKE
        }

        clipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FF180941")
        }

        path = Path()
        Path()
        clipPath = Path()

        setBackgroundColor(Color.TRANSPARENT)
    }

}
