/*
 * Validates the feedback email field on every edit and records the result in the shared
 * FeedbackViewModel. Each change stops the outline blink and hides the outline, then checks the
 * text against Patterns.EMAIL_ADDRESS, where an empty field counts as valid. The outcome sets
 * canUpload, which SuggestionWatcher reads when it recomputes submitEnabled, so an email edit
 * alone leaves the submit button as it was.
 */
package app.feedback.fragment

import android.animation.ValueAnimator
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class EmailWatcher(private val fragment: FeedbackFragment, private val animator: ValueAnimator) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        animator.cancel()
        fragment.view?.findViewById<View>(R.id.view_email_outline)?.alpha = 0.0f
        var emailInvalidated = false
        if (!TextUtils.isEmpty(fragment.view?.findViewById<EditText>(R.id.et_feedback_email)?.text)
            && Patterns.EMAIL_ADDRESS.matcher(fragment.view?.findViewById<EditText>(R.id.et_feedback_email)?.text
                ?: "").matches().not()
        ) {
            emailInvalidated = true
            fragment.view?.findViewById<TextView>(R.id.tv_feedback_email_error)?.visibility = View.VISIBLE
            fragment.viewModel.canUpload = false
        }
        // On an invalid address the stored email keeps its last accepted value. Only a valid or
        // empty field overwrites it, trimmed, so clearing the field stores an empty string.
        if (emailInvalidated.not()) {
            fragment.view?.findViewById<TextView>(R.id.tv_feedback_email_error)?.visibility = View.GONE
            fragment.viewModel.canUpload = true
            fragment.viewModel.getFeedbackData().email =
                fragment.requireView().findViewById<EditText>(R.id.et_feedback_email)!!.text?.trim()?.toString()
        }
        fragment.requireView().findViewById<EditText>(R.id.ev_feedback_suggestion)!!.apply {
            filters = mutableListOf<InputFilter>().apply {
                add(fragment.EmojiInputFilter())
                addAll(fragment.requireView().findViewById<EditText>(R.id.ev_feedback_suggestion)!!.filters)
            }.toTypedArray()
        }
    }
}
