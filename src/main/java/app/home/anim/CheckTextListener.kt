/*
 * On every animation frame, puts the view's checkText into displayText and posts a redraw.
 */
package app.home.anim

import android.animation.ValueAnimator
import com.miderex.gamebooster.widget.OkHomeAnimationView

internal class CheckTextListener(
  private val view: OkHomeAnimationView,
) : ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(animation: ValueAnimator) {

    view.displayText =
      view.checkText

    view.postInvalidate()
  }
}
