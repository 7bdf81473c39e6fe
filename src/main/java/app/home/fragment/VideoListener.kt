package app.home.fragment

import l.g.a.j.d
import l.g.a.q

class VideoListener(
	val fragment: HomeFragment,
) : d {

	override fun b(videoItem: q) {
		// Keeps the latest item on the fragment; the no-argument callback does nothing.
		fragment.dotVideoItem = videoItem
	}

	override fun a() {
	}
}
