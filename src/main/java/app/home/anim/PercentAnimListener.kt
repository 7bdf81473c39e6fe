/*
 * Adds 5 to the view's percent text each time the fraction enters a new one of 24 slots, caps it
 * at 100, then posts a redraw.
 */
package app.home.anim

import android.animation.ValueAnimator
import com.miderex.gamebooster.widget.OkHomeAnimationView
import kotlin.jvm.internal.Ref

internal class PercentAnimListener(
  private val hourHolder: Ref.IntRef,
  private val view: OkHomeAnimationView,
) : ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(animation: ValueAnimator) {

    val heart = animation.animatedFraction

    val hours = 24 * heart

    val slider = hours.toInt() % 24

    if (hourHolder.element != slider) {
      hourHolder.element =
        slider

      if (view.textOffset < 100) {
        view.textOffset += 5
      }

      // For example, 98 plus 5 gives 103, which is set back to 100.
      if (view.textOffset > 100) {
        view.textOffset = 100
      }

      view.displayText =
        "${view.textOffset}%"

      view.postInvalidate()
    }
  }
}
