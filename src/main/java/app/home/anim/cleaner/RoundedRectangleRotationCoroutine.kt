package app.home.anim.cleaner

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.DashPathEffect
import android.view.View
import android.view.animation.LinearInterpolator
import com.miderex.gamebooster.widget.cleaner.RoundedRectangleView

/**
 * Moves the dash pattern of a rounded rectangle in a loop by stepping its dash phase from 0 to 360
 * over 10 seconds, repeating forever. run builds and stores the animator. The attach listener
 * starts that stored animator when the view joins a window and cancels it when the view leaves.
 */
class RoundedRectangleRotationCoroutine(
    private val view: RoundedRectangleView
) {

	/**
	 * Shared by run and the attach listener. It holds only the latest animator.
	 */
	private var animator: ValueAnimator? = null

	init {
		view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
			override fun onViewAttachedToWindow(v: View) {
				animator?.let { if (!it.isStarted) it.start() }
			}

			override fun onViewDetachedFromWindow(v: View) {
				animator?.cancel()
			}
		})
	}

	fun run() {
		// Stops the previous animator so two of them never write the same paint.
		animator?.cancel()
		ObjectAnimator.ofInt(0, 360).apply {
			interpolator = LinearInterpolator()
			duration = 10000L
			repeatCount = ValueAnimator.INFINITE
			repeatMode = ValueAnimator.RESTART
		}.apply {
			addUpdateListener(object: ValueAnimator.AnimatorUpdateListener {
				override fun onAnimationUpdate(animator: ValueAnimator) {
					(animator.animatedValue as Int).also { offset ->
						view.dashPaint?.let {
							// The pattern is 4 on, 4 off, so it repeats every 8 units. Since 360
							// is 45 × 8, the jump from 360 back to 0 has no visible step.
							it.pathEffect = DashPathEffect(
                                floatArrayOf(4f, 4f, 4f, 4f), offset.toFloat()
                            )
							view.postInvalidate()
						}
					}
				}
			})
		}.also { animator = it }.run {
			
			// If the view is not attached yet, the attach listener starts the animator later.
			if (view.isAttachedToWindow) start()
			
		}
	}

}
