/*
 * Applies each frame of the email outline animator as the alpha of view_email_outline, using 0
 * whenever the animated value is not a Float.
 */
package app.feedback.fragment

import android.animation.ValueAnimator
import android.view.View
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class OutlineAnimatorListener(private val fragment: FeedbackFragment) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        fragment.view?.findViewById<View>(R.id.view_email_outline)?.alpha = animation.animatedValue as? Float ?: 0.0f
    }
}
