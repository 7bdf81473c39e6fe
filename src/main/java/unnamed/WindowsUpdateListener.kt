package unnamed

import android.animation.ValueAnimator
import app.floatwindow.ProgressTextListener
import com.miderex.gamebooster.widget.cleaner.CleanTubeAnimationWindowsView
import com.miderex.gamebooster.widget.cleaner.WaveProgressView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlin.math.PI
import kotlin.math.sin

/**
 * Drives one of the floating tool's cleaner animators (index 0 to 3): 0 the idle loop (the wave
 * sways around the memory level), 1 the progress (the percent, shown through the progress
 * listener, runs up to the new level), 2 the fill (the wave drains as memory is freed), 3 the finish
 * (the wave refills to the level in its colour).
 */
class WindowsUpdateListener(
    private val index: Int,
    private val view: CleanTubeAnimationWindowsView,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedFraction
        val wave = view.findViewById<WaveProgressView>(R.id.wv_home_cleaner)
        when (index) {
            0 -> wave?.setProgress((view.progress + 5 * sin(2 * PI * fraction)).toInt().coerceIn(0, 100))
            1 -> (view.progressListener as? ProgressTextListener)?.setPercent((view.progress * fraction).toInt())
            2 -> wave?.setProgress(((1 - fraction) * 100).toInt())
            3 -> {
                wave?.setPrimaryColor(view.progressColor)
                wave?.setProgress((view.progress * fraction).toInt())
            }
        }
    }
}
