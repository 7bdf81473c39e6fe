/*
 * On every animator frame, shows the current integer value in both the number progress bar and the
 * progress text.
 */
package app.home.anim.cleaner

import android.animation.ValueAnimator
import android.widget.TextView
import com.miderex.gamebooster.widget.cleaner.IndexCleanTubeAnimationView
import com.miderex.gamebooster.widget.cleaner.NumberProgressBar
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class IndexProgressUpdateListener(
	private val view: IndexCleanTubeAnimationView
) : ValueAnimator.AnimatorUpdateListener {

	override fun onAnimationUpdate(animation: ValueAnimator) {
		// The animator must produce Int values, as ofInt does, or this cast throws a
		// ClassCastException.
		val value = animation.animatedValue as Int
        view.findViewById<NumberProgressBar>(R.id.numberProgressBar)?.setProgress(value)
        // A value of 42 is shown as "42%". A missing view is skipped.
        view.findViewById<TextView>(R.id.progress_text)?.text = value.toString()+"%"
	}

}
