/*
 * Saves the animator's fraction in a shared holder. Only when the fraction enters a new one of 60
 * slots does it pass the fraction to OkHomeAnimationView.updateGeometry and record that slot, so
 * later frames in the same slot are skipped.
 */
package app.home.anim

import android.animation.ValueAnimator
import com.miderex.gamebooster.widget.OkHomeAnimationView
import kotlin.jvm.internal.Ref

internal class SecondsAnimationListener(
  private val fractionHolder: Ref.FloatRef,
  private val secondsHolder: Ref.IntRef,
  private val lastSeconds: Ref.IntRef,
  private val view: OkHomeAnimationView,
) : ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(animation: ValueAnimator) {

    val fraction = animation.animatedFraction

    fractionHolder.element =
      fraction

    // For example, fraction 0.25 gives slot 15.
    secondsHolder.element =

      (60 * fraction)
        .toInt() % 60

    if (lastSeconds.element == secondsHolder.element) {
      return
    }

    OkHomeAnimationView.updateGeometry(view, fraction)

    lastSeconds.element =
      secondsHolder.element
  }
}
