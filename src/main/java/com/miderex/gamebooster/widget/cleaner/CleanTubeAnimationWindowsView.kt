/*
 * Runs a tube animation inside a ConstraintLayout inflated from a window layout, with the same
 * four 0-to-1 animators as CleanTubeAnimationView, each feeding a WindowsUpdateListener that is
 * given an index and this view. startAnimation plays one whole cycle on demand. It pauses the loop
 * and plays progress and fill at once. At 1500 ms it plays finish and resumes the loop, while
 * animationLocked turns away overlapping calls until 1700 ms. Percentages go to progressListener
 * rather than to a text view, which starts out showing "Boost". The progress animator also reports
 * to WindowsColorListener and WindowsClickListener, which are given this view.
 */
package com.miderex.gamebooster.widget.cleaner

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

import java.util.concurrent.atomic.AtomicBoolean

import app.booster.BoostCallbacks
import app.common.AppUtils
import app.floatwindow.callback.Marker
import app.floatwindow.ProgressTextListener
import app.home.anim.cleaner.WindowsClickListener
import app.home.anim.cleaner.WindowsColorListener
import app.home.anim.cleaner.WindowsProgressCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.WindowsUpdateListener

class CleanTubeAnimationWindowsView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), BoostCallbacks {

    /**
     * Color for level 0 until a run or update picks the one for its progress.
     */
    var progressColor = with(AppUtils) { (defaultValue).colorForLevel() }
    private val argbEvaluator = ArgbEvaluator()
    private val animating: AtomicBoolean = AtomicBoolean(false)
    var progress = 50
    /**
     * Held true from a successful startAnimation call until 1700 ms later; calls made in that time
     * return at once.
     */
    var animationLocked: AtomicBoolean = AtomicBoolean(false)
    private var loopAnimator: ValueAnimator? = null
    private var progressAnimator: ValueAnimator? = null
    private var fillAnimator: ValueAnimator? = null
    private var finishAnimator: ValueAnimator? = null
    var progressListener: Marker? = null
    /**
     * Renames the generated setter on the JVM so it doesn't clash with
     * setProgressAnimatorEndListener below, which has the same JVM signature.
     */
    @set:JvmName("progressAnimatorEndListenerOrNull")
    var progressAnimatorEndListener: View.OnClickListener? = null

    init {

        LayoutInflater.from(context).inflate(R.layout.layout_home_cleaner_tube_window, this, true)
        loopAnimator = ObjectAnimator.ofFloat(0f, 1f).also {
            it.interpolator = LinearInterpolator()
            it.duration = 3000L
            it.repeatMode = ValueAnimator.RESTART
            it.repeatCount = ValueAnimator.INFINITE
            it.addUpdateListener(WindowsUpdateListener(0, this))
        }

        progressAnimator = ObjectAnimator.ofFloat(0f, 1f).also {
            it.interpolator = LinearInterpolator()
            it.duration = 1500L
            it.startDelay = 2200L
            it.addUpdateListener(WindowsUpdateListener(1, this))
            it.addListener(WindowsColorListener(this))
            it.addListener(WindowsClickListener(this))
        }

        fillAnimator = ObjectAnimator.ofFloat(0f, 1f).also {
            it.interpolator = LinearInterpolator()
            it.startDelay = 2200L
            it.duration = 150L
            it.addUpdateListener(WindowsUpdateListener(2, this))
        }

        finishAnimator = ObjectAnimator.ofFloat(0f, 1f).also {
            it.interpolator = LinearInterpolator()
            it.startDelay = 3500L
            it.duration = 200L
            it.addUpdateListener(WindowsUpdateListener(3, this))
        }

        // Runs WindowsProgressCoroutine on the main thread, starting at once without a dispatch
        // when init already runs there.
        GlobalScope.launch(Dispatchers.Main.immediate) { WindowsProgressCoroutine(this@CleanTubeAnimationWindowsView).run() }
        findViewById<TextView>(R.id.tv_ram_percentage)?.text = "Boost"
    }

    fun startAnimation(memoryInfo: Pair<Double, Double>) {
        // Ignore calls while a previous run is still in progress
        if (!animationLocked.compareAndSet(false, true)) {
            return
        }

        // E.g. a second value of 40.0 gives progress 60 and the color for level 60.
        progress = (100 - memoryInfo.second).toInt()
        progressColor = with(AppUtils) { (progress).colorForLevel() }
        val startDelay = 0L
        // Even with zero delay the pause is posted, so it runs on a later main-thread turn, after
        // both animators have started.
        setLoopRunning(startDelay, false)
        progressAnimator?.startDelay = startDelay
        progressAnimator?.start()
        fillAnimator?.startDelay = startDelay
        fillAnimator?.start()

        // At 1500 ms the 1500 ms progress animator ends; finish then runs for 200 ms and the loop
        // resumes.
        val endDelay = 1500L
        setLoopRunning(endDelay, true)
        finishAnimator?.startDelay = endDelay
        finishAnimator?.start()

        // Releases the lock at 1700 ms, once finish has ended.
        postDelayed({ animationLocked.getAndSet(false) }, endDelay + 200)
    }

    fun setLoopRunning(delay: Long, running: Boolean) {
        // Pausing a loop that has not started does nothing, and while detached a resume request
        // only sets animating, so the loop starts on the next attach.
        postDelayed({
            if (!running) {
                animating.getAndSet(false)
                loopAnimator?.pause()
            } else {
                animating.compareAndSet(false, true)
                if (!isAttachedToWindow) {
                    return@postDelayed
                }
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
        loopAnimator?.start()
        progress = (100 - memoryInfo.second).toInt()
        (progressListener as ProgressTextListener?)?.setPercent(progress)
        findViewById<WaveProgressView>(R.id.wv_home_cleaner)?.setPrimaryColor(with(AppUtils) { (
            progress).colorForLevel() })

    }

    fun setCleanTubeProgressListener(cleanTubeProgressListener: Marker) {
        progressListener = cleanTubeProgressListener
    }

    fun setProgressAnimatorEndListener(progressAnimatorEndListener: View.OnClickListener) {
        this.progressAnimatorEndListener = progressAnimatorEndListener
    }

    override fun updateMemoryInfo(memoryInfo: Pair<Double, Double>) {
        progress = (100 - memoryInfo.second).toInt()
        progressColor = with(AppUtils) { (progress).colorForLevel() }
        val delay = 2200L
        setLoopRunning(delay, false)
        progressAnimator?.startDelay = delay
        progressAnimator?.start()
        fillAnimator?.startDelay = delay
        fillAnimator?.start()
    }

    override fun onBoostStarted() {

    }

    override fun onRetry() {
        val endDelay = 3700L
        val finishDelay = 3500L
        // The loop resumes at 3700 ms, right as finish (3500 + 200) ends.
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

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the loop that was cancelled at detach, if animating still says it should run.
        if (animating.get() && loopAnimator?.isStarted != true) {
            loopAnimator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling clears isStarted, which onAttachedToWindow checks.
        loopAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {

        const val defaultValue = 0
    }

}
