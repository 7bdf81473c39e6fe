/*
 * Cancels the view's text animator, if one is set, when the animation this listener watches
 * starts; the other callbacks do nothing.
 */
package app.home.anim

import android.animation.Animator
import com.miderex.gamebooster.widget.OkHomeAnimationView

internal class CancelTextAnimListener(
  private val view: OkHomeAnimationView,
) : Animator.AnimatorListener {
  override fun onAnimationStart(animation: Animator) {
    // The safe call means a null textAnimator is skipped.
    view.textAnimator
      ?.cancel()
  }

  override fun onAnimationRepeat(animation: Animator) = Unit

  override fun onAnimationEnd(animation: Animator) = Unit

  override fun onAnimationCancel(animation: Animator) = Unit
}
