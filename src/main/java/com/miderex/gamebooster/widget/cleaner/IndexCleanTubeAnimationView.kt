/*
 * Inflates the cleaner tube layout, turns its ring view in a main-thread coroutine while the view
 * is attached, and shows a memory-based percentage on the bar and its label. init, attach and
 * detach all share spinJob: init starts the loop, detach cancels it, and attach restarts it only
 * when none is running.
 */
package com.miderex.gamebooster.widget.cleaner

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Interpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class IndexCleanTubeAnimationView(context: Context, attrs: AttributeSet?) :
        ConstraintLayout(context, attrs, 0) {

    var animator: ValueAnimator? = null

    val interpolator = TubeInterpolator()

    var progress = 50

    var animating = AtomicBoolean(false)

    private var spinJob: Job? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_home_cleaner_tube2, this, true)
        spin()
    }

    private fun spin() {
        findViewById<RoundedRectangleView>(R.id.rounded)?.let {
            // Turns the ring one degree about every 16 ms, which is roughly one full turn every
            // 5.8 s. The loop runs on the main thread until its job is cancelled.
            spinJob = GlobalScope.launch(Dispatchers.Main) {
                while (isActive) {
                    it.rotation = (it.rotation + 1f) % 360f
                    delay(16)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // init has already started a loop, so this check keeps a reattach from launching a second
        // one, which would double the turn speed.
        if (spinJob?.isActive != true) spin()
    }

    override fun onDetachedFromWindow() {
        spinJob?.cancel()
        spinJob = null
        super.onDetachedFromWindow()
    }

    /**
     * Shows 100 minus the pair's second value, truncated: 37.6 gives 62.4, so the bar gets 62 and
     * the label reads 62%.
     */
    fun setProgress(memoryInfo: Pair<Double, Double>) {
        progress = (100 - memoryInfo.second).toInt()
        findViewById<NumberProgressBar>(R.id.numberProgressBar)?.setProgressBgColor(progress)
        findViewById<TextView>(R.id.progress_text)?.text = buildString {
            append(progress)
            append("%")
        }
    }

    /**
     * Piecewise-linear: 0.25 maps to 0.5 from both branches, so there is no jump, and 1 maps to 1.
     */
    inner class TubeInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            return if (input < 0.25f) {
                2f * input
            } else {
                2 / 3f * input + 1 / 3f
            }
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
