/*
 * Reshapes a horizontally centred trapezoid as its animator runs. Both edge widths shrink by
 * fraction times defaultSize, the path is rebuilt, the view is redrawn and its background fades
 * out. The work runs only when the fraction enters a new one of 60 slots, which Ref holders track
 * across calls. On the main thread redraws and alpha changes happen directly, and from other
 * threads they are posted.
 */
package app.home.anim

import android.animation.ValueAnimator
import android.os.Looper
import com.miderex.gamebooster.widget.OkHomeAnimationView
import kotlin.jvm.internal.Ref

internal class PathAnimationListener(
  private val fractionHolder: Ref.FloatRef,
  private val secondsHolder: Ref.IntRef,
  private val lastSeconds: Ref.IntRef,
  private val view: OkHomeAnimationView,
) : ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(animation: ValueAnimator) {
    val fraction = animation.animatedFraction

    fractionHolder.element =
      fraction

    // For example, fraction 0.5 gives slot 30, and fraction 1.0 gives 60, which wraps to 0.
    secondsHolder.element =
      (60 * fraction)
        .toInt() % 60

    if (lastSeconds.element == secondsHolder.element) {
      return
    }

    // For example, topEndWidth 400, defaultSize 100 and fraction 0.5 give a top width of 350.
    view.currentTopWidth =
      view.topEndWidth - (fraction * view.defaultSize)

    view.currentBottomWidth =
      view.screenWidth - (fraction * view.defaultSize)

    // Trapezoid centred horizontally: top edge at y = 0, bottom edge at the view's height.
    view.topLeftPoint.set(
      (view.width / 2) - (view.currentTopWidth / 2),
      0f,
    )
    view.topRightPoint.set(
      (view.width / 2) + (view.currentTopWidth / 2),
      0f,
    )

    view.bottomLeftPoint.set(
      (view.width / 2) - (view.currentBottomWidth / 2),
      view.height.toFloat(),
    )

    view.bottomRightPoint.set(
      (view.width / 2) + (view.currentBottomWidth / 2),
      view.height.toFloat(),
    )

    // Resetting drops the previous outline, and the points are then joined top-left, bottom-left,
    // bottom-right, top-right before closing.
    view.path.reset()

    view.path.moveTo(
      view.topLeftPoint.x,
      view.topLeftPoint.y,
    )

    view.path.lineTo(
      view.bottomLeftPoint.x,
      view.bottomLeftPoint.y,
    )

    view.path.lineTo(
      view.bottomRightPoint.x,
      view.bottomRightPoint.y,
    )

    view.path.lineTo(
      view.topRightPoint.x,
      view.topRightPoint.y,
    )

    view.path.close()

    if (Thread.currentThread().id == Looper.getMainLooper().thread.id) {
      view.invalidate()
    } else {
      view.postInvalidate()
    }

    // Background fades out as the animation progresses.
    if (Thread.currentThread().id == Looper.getMainLooper().thread.id) {
      view.backgroundView.alpha =
        1 - fractionHolder.element
    } else {
      view.backgroundView.post {
        view.backgroundView.alpha =
          1 - fractionHolder.element
      }
    }

    // Set last, so later frames in this slot return early.
    lastSeconds.element =
      secondsHolder.element
  }
}
