// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which no served repository holds: the frame
// range that SVGAImageView.startAnimation plays.
package com.opensource.svgaplayer.utils

class SVGARange(val location: Int, val length: Int)
