/*
 * Sets the suggestion outline's alpha from the animator's current value each frame, using 0 when
 * the value is not a Float. It throws if the fragment has no view.
 */
package app.feedback.fragment

import android.animation.ValueAnimator
import android.view.View
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class SuggestionOutlineListener(private val fragment: FeedbackFragment) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        fragment.view?.findViewById<View>(R.id.view_suggestion_outline)!!.also { view ->
            view.alpha = animator.animatedValue as? Float ?: 0.0f
        }
    }
}
