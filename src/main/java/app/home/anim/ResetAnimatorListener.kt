/*
 * When its animation starts, resets shared progress state. It zeroes the slot holder and the text
 * percent, installs the decelerate interpolator, draws a new bottomOffset and cancels the
 * check-text animation.
 */
package app.home.anim

import android.animation.Animator
import android.view.animation.DecelerateInterpolator
import com.miderex.gamebooster.widget.OkHomeAnimationView
import kotlin.jvm.internal.Ref
import kotlin.random.Random

internal class ResetAnimatorListener(
  private val secondsHolder: Ref.IntRef,
  private val interpolator: DecelerateInterpolator,
  private val view: OkHomeAnimationView,
) : Animator.AnimatorListener {
  override fun onAnimationRepeat(animator: Animator) = Unit

  override fun onAnimationEnd(animator: Animator) = Unit

  override fun onAnimationCancel(animator: Animator) = Unit

  override fun onAnimationStart(animator: Animator) {
    secondsHolder.element = 0
    animator.interpolator = interpolator
    view.textOffset = 0
    // Gives a value from 60 to 69.
    val bottomOffset = Random.nextInt(10) + 60
    view.bottomOffset = bottomOffset
    view.textCheckAnim.cancel()
  }
}
