/*
 * Stores a successfully parsed SVGA video as the view's progress video item; a parse error stores
 * nothing.
 */
package app.home.anim

import com.miderex.gamebooster.widget.OkHomeAnimationView

internal class FallbackVideoListener(
  private val view: OkHomeAnimationView,
) : com.opensource.svgaplayer.SVGAParser.ParseCompletion {
  override fun onComplete(videoItem: com.opensource.svgaplayer.SVGAVideoEntity) {

    view.svgaProgressVideoItem = videoItem
  }

  override fun onError() = Unit
}
