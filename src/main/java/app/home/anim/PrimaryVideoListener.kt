package app.home.anim

import com.miderex.gamebooster.widget.OkHomeAnimationView

internal class PrimaryVideoListener(
  private val view: OkHomeAnimationView,
) : l.g.a.j.d {
  override fun b(videoItem: l.g.a.q) {

    // Keeps the delivered item as svgaVideoItem; the other callback does nothing.
    view.svgaVideoItem = videoItem
  }

  override fun a() = Unit
}
