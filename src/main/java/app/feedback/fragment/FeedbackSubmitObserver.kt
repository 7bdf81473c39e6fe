/*
 * Handles the result of a feedback text submission on the fragment's loading dialog. A null or
 * unsuccessful response, or one without a taskId, shows the failure text unless the activity is
 * finishing. Otherwise it shows success and starts the image upload on the IO dispatcher in the
 * view model's scope, using the returned taskId.
 */
package app.feedback.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.feedback.uploadFeedbackImage
import com.miderex.gamebooster.settings.model.FeedbackTextResponse
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedbackSubmitObserver<T>(private val fragment: FeedbackFragment) : Observer<T> {
    override fun onChanged(t: T) {
        // Because of short-circuit evaluation, the cast runs only on a non-null value; any other T
        // type throws ClassCastException here.
        if (t == null || !(t as FeedbackTextResponse).isSuccessful() || t.taskId == null) {
            if (!fragment.requireActivity().isFinishing) {
                fragment.adapter?.also {
                    val message = fragment.getString(R.string.feedback_submitted_failed)
                    it.showFailed(message)
                }
            }
        } else {
            fragment.adapter?.also {
                val message = fragment.getString(R.string.feedback_submitted_successfully)
                LoadingFragment.showSuccess(it, message)
            }
            // Because it runs in viewModelScope, the upload is cancelled if the view model is
            // cleared.
            fragment.viewModel.viewModelScope.launch(Dispatchers.IO) { uploadFeedbackImage(fragment.viewModel, t.taskId!!) }
            fragment.tag?.also { }
        }
    }
}
