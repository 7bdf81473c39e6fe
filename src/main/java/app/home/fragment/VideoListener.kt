/*
 * Keeps the parsed SVGA animation on the fragment as dotVideoItem, and a parse error is ignored,
 * leaving any earlier value in place.
 */
package app.home.fragment

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class VideoListener(
	val fragment: HomeFragment,
) : SVGAParser.ParseCompletion {

	override fun onComplete(videoItem: SVGAVideoEntity) {
		fragment.dotVideoItem = videoItem
	}

	override fun onError() {
	}
}
