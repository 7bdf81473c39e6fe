/*
 * Mirrors a Boolean value onto the submit button: enabled with white text when true, disabled with
 * a tinted color when false. A non-Boolean value fails the cast, and a missing fragment view
 * throws at !!.
 */
package app.feedback.fragment

import android.graphics.Color
import android.widget.TextView
import androidx.lifecycle.Observer
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class SubmitEnabledObserver<T>(private val fragment: FeedbackFragment) : Observer<T> {
    override fun onChanged(t: T) {
        t as Boolean
        fragment.view?.findViewById<TextView>(R.id.tv_feedback_submit)!!.also {
            it.isEnabled = t
        }

        val color = if (t) "#FFFFFF" else "#FFCBBFFF"
        fragment.view?.findViewById<TextView>(R.id.tv_feedback_submit)!!.also {
            it.setTextColor(Color.parseColor(color))
        }
    }
}
