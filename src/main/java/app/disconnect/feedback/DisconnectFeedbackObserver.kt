/*
 * Turns an observed feedback result into UI changes on DisconnectInfoActivity. On success it shows
 * a success message in the web fragment, marks the feedback as submitted, and swaps the submit
 * button for the submitted notice. Otherwise, unless the activity is finishing, it shows a failure
 * message.
 */
package app.disconnect.feedback

import androidx.lifecycle.Observer
import app.feedback.fragment.LoadingFragment
import android.view.View
import com.miderex.gamebooster.disconnectview.activity.DisconnectInfoActivity
import com.miderex.gamebooster.settings.model.FeedbackTextResponse
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class DisconnectFeedbackObserver<T>(private val activity: DisconnectInfoActivity) :  Observer<T>{
    override fun onChanged(it: T) {
        // Only a successful FeedbackTextResponse that carries a task id counts as success. Any
        // other value goes to the failure branch, including a null task id or a different type.
        if (it is FeedbackTextResponse && it.isSuccessful() && it.taskId != null) {
            activity.webFragment?.let { LoadingFragment.showSuccess(it, activity.getString(R.string.feedback_submitted_successfully), false) };
            activity.isFeedbackSubmitted = true;
            activity.findViewById<View>(R.id.item_uasge_enjoy_item_sumbit_info)?.visibility = View.VISIBLE;
            activity.findViewById<View>(R.id.item_uasge_enjoy_item_submit)?.visibility = View.GONE;
        } else if (!activity.isFinishing) {
            activity.webFragment?.showFailed(activity.getString(R.string.feedback_submitted_failed))
        }
    }
}
