/*
 * Stores a successfully parsed SVGA video as the view's main video item; a parse error stores
 * nothing.
 */
package app.home.anim

import com.miderex.gamebooster.widget.OkHomeAnimationView

internal class PrimaryVideoListener(
  private val view: OkHomeAnimationView,
) : com.opensource.svgaplayer.SVGAParser.ParseCompletion {
  override fun onComplete(videoItem: com.opensource.svgaplayer.SVGAVideoEntity) {

    view.svgaVideoItem = videoItem
  }

  override fun onError() = Unit
}
