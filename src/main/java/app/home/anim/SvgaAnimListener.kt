/*
 * Moves the view's SVGA player between stages from frame callbacks. At frame 25, the first time
 * only, it stops and restarts on a short range. At frame 15 while stageOneRunning, it sets one
 * loop and plays onward from frame 15.
 */
package app.home.anim

import com.miderex.gamebooster.widget.OkHomeAnimationView

internal class SvgaAnimListener(
  private val view: OkHomeAnimationView,
) : com.opensource.svgaplayer.SVGACallback {
  override fun onPause() = Unit

  override fun onStep(frame: Int, percentage: Double) {
    if (frame == 25
      && !view.svgaViewActive
    ) {
      view.svgaViewActive = true
      view.svgaView.stopAnimation(true)
      view.svgaView.startAnimation(
        com.opensource.svgaplayer.utils.SVGARange(
          9,
          8,
        ),
      )

      return
    }

    if (frame == 15
      && view.stageOneRunning
    ) {
      view.stageOneRunning =
        false

      view.svgaView
        .loops = 1

      // The range takes the stored video's frame count, or 46 when no video item is stored.
      view.svgaView.startAnimation(
        com.opensource.svgaplayer.utils.SVGARange(
          15,
          view.svgaVideoItem
            ?.frames
            ?: 46,
        ),
      )

      return
    }
  }

  override fun onFinished() = Unit
}
