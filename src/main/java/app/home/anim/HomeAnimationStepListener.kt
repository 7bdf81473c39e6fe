/*
 * Runs an SVGA home animation in two one-shot stages driven by frame callbacks. Flags on the host
 * view make a repeated frame do nothing. At frame 35 the progress view stops and the main view
 * plays frames 35 to 44. At frame 44 the main view plays the remaining frames while fading out.
 */
package app.home.anim

import android.view.View
import com.miderex.gamebooster.widget.OkHomeAnimationView

class HomeAnimationStepListener(
    private val view: OkHomeAnimationView,
) : com.opensource.svgaplayer.SVGACallback {

    override fun onStep(frame: Int, percentage: Double) {
        // The svgaProgressActive flag makes this handoff happen only once, until something else
        // resets the flag.
        if (frame == 35) {
            if (!view.svgaProgressActive) {
                view.svgaProgressActive = true
                view.svgaProgressView.stopAnimation(true)
                view.svgaAnimationView.startAnimation(com.opensource.svgaplayer.utils.SVGARange(35, 44))
                view.textAnimator?.start()
            }
        } else if (frame == 44) {
            if (view.stageTwoRunning) {
                view.stageTwoRunning = false
                view.svgaProgressView.loops = 1
                // The end frame is the loaded item's frame count, or 48 when no item is loaded.
                // The fade below lasts four frames: 200 ms at 20 FPS, or 4000 ms when FPS is
                // unknown.
                this.view.svgaAnimationView.startAnimation(com.opensource.svgaplayer.utils.SVGARange(44, (view.svgaProgressVideoItem?.frames ?: (33+15))))
            
                // fade out, then restore alpha and hide the view
                this.view.svgaAnimationView.animate()?.alpha(0f)
                    ?.setDuration(
                    (4/(view.svgaProgressVideoItem?.FPS?.toFloat() ?: 1.0f)*1000).toLong()
                )?.withEndAction {
                    this.view.svgaAnimationView.alpha = 1.0f
                        this.view.svgaAnimationView.visibility = View.GONE
                }?.start()
                
                view.textAnim2.start()
            }
        }
    }

    override fun onPause() {

    }

    override fun onFinished() {

    }

}
