// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): the parsed movie. Only the movie's parameters
// (frame rate, frame count) are kept; the stand-in renderer draws no sprites.
package com.opensource.svgaplayer

class SVGAVideoEntity(
    val FPS: Int,
    val frames: Int,
)
