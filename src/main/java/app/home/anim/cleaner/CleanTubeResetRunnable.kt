/*
 * Runnable that sets the tube view's atomic started flag back to false and ignores the old value.
 */
package app.home.anim.cleaner

import com.miderex.gamebooster.widget.cleaner.CleanTubeAnimationView

class CleanTubeResetRunnable(
	private val view: CleanTubeAnimationView
) : Runnable {
    override fun run() {
        view.started.getAndSet(false)
    }
}
