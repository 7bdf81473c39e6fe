/*
 * When the progress animation ends, passes the wave progress view to the host view's
 * progressAnimatorEndListener. Nothing happens if no listener is set.
 */
package app.home.anim.cleaner

import android.animation.Animator
import com.miderex.gamebooster.widget.cleaner.CleanTubeAnimationWindowsView
import com.miderex.gamebooster.widget.cleaner.WaveProgressView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class WindowsClickListener(
	private val view: CleanTubeAnimationWindowsView
): Animator.AnimatorListener {
	override fun onAnimationStart(animator: Animator) {

	}
	override fun onAnimationEnd(animator: Animator) {
		val liste = view.progressAnimatorEndListener
		val wave = view.findViewById<WaveProgressView>(R.id.wv_home_cleaner)
		// The wave argument is null if the layout has no view with that id.
		liste?.onClick(wave)
	}
	override fun onAnimationRepeat(animator: Animator) {

	}
	override fun onAnimationCancel(animator: Animator) {

	}
}
