package app.home.anim

import com.miderex.gamebooster.widget.OkHomeAnimationView

internal class FallbackVideoListener(
  private val view: OkHomeAnimationView,
) : l.g.a.j.d {
  override fun b(videoItem: l.g.a.q) {

    // Keeps the delivered item as svgaProgressVideoItem; the other callback does nothing.
    view.svgaProgressVideoItem = videoItem
  }

  override fun a() = Unit
}
