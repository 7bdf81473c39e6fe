/*
 * Tracks the suggestion box on every edit: it updates the character counter, resets the outline,
 * and flags whitespace-only text with a red message and an outline blink. It then writes
 * isUploading, the trimmed suggestion and the combined submitEnabled flag into the shared view
 * model, using the canUpload value last set by EmailWatcher.
 */
package app.feedback.fragment

import android.animation.ValueAnimator
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class SuggestionWatcher(private val fragment: FeedbackFragment, private val animator: ValueAnimator) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Counts the raw length including spaces, so 57 characters show as "57/200".
        fragment.requireView().findViewById<TextView>(R.id.tv_feedback_suggestion_left_count)!!.text =
            (s?.length ?: 0).toString() + "/" + 200
        animator.cancel()
        fragment.requireView().findViewById<View>(R.id.view_suggestion_outline)!!.alpha = 0.0f
        // Text such as "   " replaces the counter with the red empty-suggestion message and starts
        // the blink.
        if (s != null && s.isEmpty().not() && s.trim().isEmpty()) {
                val ssb = SpannableStringBuilder()
                ssb.append(
                        fragment.context?.getString(R.string.feedback_suggestion_empty),
                        ForegroundColorSpan(Color.parseColor("#FFFF0000")),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            fragment.requireView().findViewById<TextView>(R.id.tv_feedback_suggestion_left_count)!!.text = ssb
            animator.start()
        }
        // True when the trimmed text has content. A null s also gives true, since null != true.
        val isUploading = s?.trim()?.isEmpty() != true

        fragment.viewModel.apply {
            this.isUploading = isUploading
            // Example: "ok" with canUpload true enables submit, while "   " or an empty field
            // disables it whatever the email state.
            submitEnabled.value = (isUploading && canUpload) || false
            getFeedbackData().suggestion = s?.toString()?.trim()
        }
    }
}
