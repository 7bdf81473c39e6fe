/*
 * Blanks the view's displayed text and posts a redraw when the animation ends; start, repeat and
 * cancel do nothing.
 */
package app.home.anim

import android.animation.Animator
import com.miderex.gamebooster.widget.OkHomeAnimationView

internal class ClearTextListener(
  private val view: OkHomeAnimationView,
) : Animator.AnimatorListener {
  override fun onAnimationRepeat(animation: Animator) = Unit

  override fun onAnimationStart(animation: Animator) = Unit

  override fun onAnimationCancel(animation: Animator) = Unit

  /**
   * Android also calls end after cancel, so a cancelled animation clears the text too.
   */
  override fun onAnimationEnd(animation: Animator) {
    view.displayText =
      ""

    view.postInvalidate()
  }
}
