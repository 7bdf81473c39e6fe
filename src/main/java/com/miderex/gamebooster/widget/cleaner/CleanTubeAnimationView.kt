/*
 * Runs a tube animation inside a ConstraintLayout inflated from its own layout, driven by
 * BoostCallbacks. It holds four 0-to-1 animators, each feeding a CleanTubeUpdateListener that is
 * given its own index (0 loop, 1 progress, 2 fill, 3 finish) and this view, so those listeners can
 * use the progress and progressColor fields. showMemoryInfo shows a percentage and starts the
 * loop. updateMemoryInfo pauses the loop and runs progress and fill after 2200 ms, and onRetry
 * later plays finish and resumes the loop. The animating flag lets a view that was detached, which
 * cancels the loop, start it again when attached.
 */
package com.miderex.gamebooster.widget.cleaner

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

import java.util.concurrent.atomic.AtomicBoolean

import app.booster.BoostCallbacks
import app.common.AppUtils
import app.home.anim.cleaner.CleanTubeColorListener
import app.home.anim.cleaner.CleanTubeProgressCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.CleanTubeUpdateListener

class CleanTubeAnimationView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), BoostCallbacks {

    /**
     * Color for level 0 until updateMemoryInfo picks the one for the new progress.
     */
    var progressColor = with(AppUtils) { (defaultValue).colorForLevel() }
    private val argbEvaluator = ArgbEvaluator()
    /**
     * Whether the loop should be running; onAttachedToWindow reads it to decide whether to restart
     * the loop.
     */
    val animating: AtomicBoolean = AtomicBoolean(false)
    var progress = 50
    var started: AtomicBoolean = AtomicBoolean(false)
    private var loopAnimator: ValueAnimator? = null
    var progressAnimator: ValueAnimator? = null
    var fillAnimator: ValueAnimator? = null
    var finishAnimator: ValueAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_cleaner_tube, this, true)
        // Loops every 3 s with no end, until setLoopRunning pauses it or the view is detached.
        loopAnimator = ObjectAnimator.ofFloat(0f, 1f).also {
            it.interpolator = LinearInterpolator()
            it.duration = 3000L
            it.repeatMode = ValueAnimator.RESTART
            it.repeatCount = ValueAnimator.INFINITE
            it.addUpdateListener(CleanTubeUpdateListener(0, this))
        }

        // Begins 2200 ms after start() and runs for 1500 ms; CleanTubeColorListener also receives
        // its start and end events.
        progressAnimator = ObjectAnimator.ofFloat(0f, 1f).also {
            it.interpolator = LinearInterpolator()
            it.duration = 1500L
            it.startDelay = 2200L
            it.addUpdateListener(CleanTubeUpdateListener(1, this))
            it.addListener(CleanTubeColorListener(this))
        }

        // A 150 ms step that begins at the same time as the progress animator.
        fillAnimator = ObjectAnimator.ofFloat(0f, 1f).also {
            it.interpolator = LinearInterpolator()
            it.startDelay = 2200L
            it.duration = 150L
            it.addUpdateListener(CleanTubeUpdateListener(2, this))
        }

        finishAnimator = ObjectAnimator.ofFloat(0f, 1f).also {
            it.interpolator = LinearInterpolator()
            it.startDelay = 3500L
            it.duration = 200L
            it.addUpdateListener(CleanTubeUpdateListener(3, this))
        }

        // Runs CleanTubeProgressCoroutine on the main thread, starting at once without a dispatch
        // when init already runs there.
        GlobalScope.launch(Dispatchers.Main.immediate) { CleanTubeProgressCoroutine(this@CleanTubeAnimationView).run() }
    }

    /**
     * Posts the change to the view's queue after delay ms, so it can be timed to match the
     * animators' start delays. Pausing a loop that has not started has no effect.
     */
    fun setLoopRunning(delay: Long, running: Boolean) {
        postDelayed({
            if (!running) {
                animating.getAndSet(false)
                loopAnimator?.pause()
            } else {
                animating.compareAndSet(false, true)
                // A detached view starts its loop when it is attached again.
                if (!isAttachedToWindow) return@postDelayed
                if (loopAnimator?.isStarted == true) {
                    loopAnimator?.resume()
                } else {
                    loopAnimator?.start()
                }
            }

        }, delay)
    }

    override fun showMemoryInfo(memoryInfo: Pair<Double, Double>) {
        animating.compareAndSet(false, true)
        // start() restarts the loop from its beginning, even when it is already running; a
        // detached view starts it when it is attached.
        if (isAttachedToWindow) loopAnimator?.start()
        // The second value is subtracted from 100 as a percentage: e.g. 35.7 gives 64.3, truncated
        // to 64 and shown as 64%.
        progress = (100 - memoryInfo.second).toInt()
        findViewById<TextView>(R.id.tv_ram_percentage)?.text = "$progress%"
        findViewById<CleanTubeImageView>(R.id.iv_cleaner_tube_progress)?.setProgress(progress)
        findViewById<WaveProgressView>(R.id.wv_home_cleaner)?.setPrimaryColor(with(AppUtils) { (progress).colorForLevel() })

    }

    override fun updateMemoryInfo(memoryInfo: Pair<Double, Double>) {
        progress = (100 - memoryInfo.second).toInt()
        progressColor = with(AppUtils) { (progress).colorForLevel() }
        val delay = 2200L
        // The pause and both animators take effect 2200 ms from now, so the loop stops as progress
        // and fill begin.
        setLoopRunning(delay, false)
        progressAnimator?.startDelay = delay
        progressAnimator?.start()
        fillAnimator?.startDelay = delay
        fillAnimator?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach cancels the loop and leaves isStarted false; the loop starts again here only if
        // animating still says it should run.
        if (animating.get() && loopAnimator?.isStarted == false) {
            loopAnimator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling clears isStarted, which onAttachedToWindow checks.
        loopAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Empty: among the BoostCallbacks methods here, only showMemoryInfo, updateMemoryInfo and
     * onRetry have bodies.
     */
    override fun onBoostStarted() {

    }

    /**
     * Finish runs from 3500 to 3700 ms, and the loop resumes at 3700 ms, just as finish ends (3500
     * + 200).
     */
    override fun onRetry() {
        val endDelay = 3700L
        val finishDelay = 3500L
        setLoopRunning(endDelay, true)
        finishAnimator?.startDelay = finishDelay
        finishAnimator?.start()
    }

    override fun onBoostFinished() {

    }

    override fun onCleanStarted() {

    }

    override fun onCleanFinished() {

    }

    override fun onProgressUpdate(value: Long) {

    }

    override fun onResultShown() {

    }

    override fun onDurationSet(duration: Long) {

    }

    override fun onBoostCancelled() {
    }

    override fun onAdLoaded() {
    }

    override fun onAdClosed() {
    }

    override fun setLoading(loading: Boolean) {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    companion object {

        /**
         * Level used for the starting progressColor.
         */
        const val defaultValue = 0
    }

}
