// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): the playback callback of SVGAImageView.
package com.opensource.svgaplayer

interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onStep(frame: Int, percentage: Double)
}
