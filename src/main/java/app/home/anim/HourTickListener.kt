/*
 * Drives the percent text from an animator's fraction, acting only when the fraction enters a new
 * one of 24 hour slots. Each new slot raises textOffset by one until it reaches bottomOffset.
 * After that, each entry into slot 0 raises bottomOffset by a random 0 to 9, capped at 99, and
 * reaching 99 cancels textAnim. Hour and day counts live in Ref holders, so they persist between
 * callbacks.
 */
package app.home.anim

import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import com.miderex.gamebooster.widget.OkHomeAnimationView
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlin.random.Random

internal class HourTickListener(
  private val hourHolder: Ref.IntRef,
  private val dayCounter: Ref.IntRef,
  private val animationText: ValueAnimator,
  private val accelerateInterpolator: AccelerateInterpolator,
  private val linearInterpolator: LinearInterpolator,
  private val view: OkHomeAnimationView,
) : ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(animation: ValueAnimator) {
    val heart = animation.animatedFraction

    val hours = 24 * heart

    // For example, fraction 0.5 gives 12.0 hours and slot 12, and fraction 1.0 gives 24, which
    // wraps to slot 0.
    val slider = hours.toInt() % 24

    // Frames that stay in the same slot return here, so the percent moves at most once per slot.
    if (hourHolder.element == slider) {
      return
    } else {
      hourHolder.element =
        slider
    }

    // Each entry into slot 0 counts one more day.
    if (hourHolder.element == 0) {
      dayCounter.element += 1
    }

    // From the second day on, textOffset 70 or more selects the accelerate interpolator, and below
    // 70 selects linear.
    if (dayCounter.element > 1
      && view.textOffset >= 70
    ) {

      animationText.interpolator =
        accelerateInterpolator
    } else if (dayCounter.element > 1
      && view.textOffset < 70
    ) {
      if (animationText.interpolator != linearInterpolator) {
        animationText.interpolator =
          linearInterpolator
      }
    }

    if (view.textOffset < view.bottomOffset) {
      view.textOffset += 1
    } else if (view.textOffset < 99) {
      if (slider == 0) {

        val new = Random.nextInt(10) + view.bottomOffset

        view.bottomOffset =
          min(99,
            new)
      }
    } else if (view.textOffset >= 99) {
      view.textAnim
        .cancel()
    }

    view.displayText =
      "${view.textOffset}%"

    view.postInvalidate()
  }
}
