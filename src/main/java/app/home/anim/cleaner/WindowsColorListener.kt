/*
 * When the animation starts, sets the wave progress view's primary paint back to its primaryColor
 * and redraws it. The other animator callbacks do nothing.
 */
package app.home.anim.cleaner

import android.animation.Animator
import com.miderex.gamebooster.widget.cleaner.CleanTubeAnimationWindowsView
import com.miderex.gamebooster.widget.cleaner.WaveProgressView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class WindowsColorListener(
	private val view: CleanTubeAnimationWindowsView
): Animator.AnimatorListener {

	override fun onAnimationStart(animator: Animator) {
		// If there is no child with this id, the lookup gives null and nothing changes.
		view.findViewById<WaveProgressView>(R.id.wv_home_cleaner)?.run {
			primaryPaint.color = primaryColor
			// Without this call, the color change would not show until the next redraw.
			invalidate()
		}
	}
	
	override fun onAnimationEnd(animator: Animator) {

	}
	
	override fun onAnimationRepeat(animator: Animator) {

	}
	
	override fun onAnimationCancel(animator: Animator) {
		
	}

}
