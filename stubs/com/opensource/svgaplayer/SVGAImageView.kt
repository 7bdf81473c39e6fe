// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): a renderer that shows a plain placeholder (a solid
// circle) while it holds a movie, and steps through the movie's frames at its frame rate, calling onStep for each
// frame and onFinished at the end (loops = 0 plays until stopped).
package com.opensource.svgaplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.opensource.svgaplayer.utils.SVGARange

open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ImageView(context, attrs, defStyleAttr) {

    var loops = 0
    var callback: SVGACallback? = null
    var isAnimating = false
        private set

    private var videoItem: SVGAVideoEntity? = null
    private var animator: ValueAnimator? = null

    fun setVideoItem(videoItem: SVGAVideoEntity?) {
        this.videoItem = videoItem
        // SVGAPlayer-Android draws the movie's sprites frame by frame; this stub only shows a
        // fixed solid circle while a movie is set, so playback changes nothing on screen and only
        // the callbacks follow the frames.
        setImageDrawable(if (videoItem == null) null else GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor("#FF8C7BFF"))
        })
    }

    fun startAnimation() {
        startAnimation(null, false)
    }

    fun startAnimation(range: SVGARange?, reverse: Boolean = false) {
        stopAnimation(false)
        val item = videoItem ?: return
        val start = (range?.location ?: 0).coerceIn(0, item.frames - 1)
        val end = (range?.let { it.location + it.length - 1 } ?: (item.frames - 1)).coerceIn(start, item.frames - 1)
        val from = if (reverse) end else start
        val to = if (reverse) start else end
        val anim = ValueAnimator.ofInt(from, to)
        anim.interpolator = LinearInterpolator()
        anim.duration = ((end - start + 1) * 1000L / item.FPS)
        anim.repeatCount = if (loops <= 0) ValueAnimator.INFINITE else loops - 1
        anim.addUpdateListener {
            val frame = it.animatedValue as Int
            callback?.onStep(frame, (frame + 1).toDouble() / item.frames)
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
                if (!cancelled) callback?.onFinished()
            }
        })
        animator = anim
        isAnimating = true
        anim.start()
    }

    fun stopAnimation() {
        stopAnimation(false)
    }

    fun stopAnimation(clear: Boolean) {
        animator?.let {
            animator = null
            it.cancel()
        }
        isAnimating = false
        if (clear) setImageDrawable(null)
    }
}
