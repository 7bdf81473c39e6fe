package unnamed

import android.animation.ValueAnimator
import android.widget.TextView
import com.miderex.gamebooster.widget.cleaner.CleanTubeAnimationView
import com.miderex.gamebooster.widget.cleaner.CleanTubeImageView
import com.miderex.gamebooster.widget.cleaner.WaveProgressView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlin.math.PI
import kotlin.math.sin

/**
 * Drives one of the cleaner tube's four animators (index 0 to 3): 0 the idle loop (the wave sways
 * around the memory level), 1 the progress (the tube and its percent run up to the new level), 2 the
 * fill (the wave drains as memory is freed), 3 the finish (the wave refills to the level in its colour).
 */
class CleanTubeUpdateListener(
    private val index: Int,
    private val view: CleanTubeAnimationView,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedFraction
        val wave = view.findViewById<WaveProgressView>(R.id.wv_home_cleaner)
        when (index) {
            0 -> wave?.setProgress((view.progress + 5 * sin(2 * PI * fraction)).toInt().coerceIn(0, 100))
            1 -> {
                val level = (view.progress * fraction).toInt()
                view.findViewById<TextView>(R.id.tv_ram_percentage)?.text = "$level%"
                view.findViewById<CleanTubeImageView>(R.id.iv_cleaner_tube_progress)?.setProgress(level)
            }
            2 -> wave?.setProgress(((1 - fraction) * 100).toInt())
            3 -> {
                wave?.setPrimaryColor(view.progressColor)
                wave?.setProgress((view.progress * fraction).toInt())
            }
        }
    }
}
