/*
 * Runnable that sets the index view's atomic animating flag to false and discards the previous
 * value.
 */
package app.home.anim.cleaner

import com.miderex.gamebooster.widget.cleaner.IndexCleanTubeAnimationView

class IndexResetRunnable(
	private val view: IndexCleanTubeAnimationView
) : Runnable {
    override fun run() {
        // reset animating
		view.animating.getAndSet(false)
        
    }
}
