/*
 * Shows a rating dialog whose title, content and cancelability all depend on dialogType. Only type
 * 1 is supported; any other value throws IllegalArgumentException in onViewCreated or onStart. A
 * rating below 5 opens FeedbackActivity, and a rating of 5 sends the user on to rate the app. In
 * both cases the rating is logged and the dialog dismisses itself 300 ms later.
 */
package rating.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import app.base.BaseDialogFragment
import app.datasource.MemStore
import app.firebase.FirebaseRepository
import app.games.apps.PackageChangeReceiver
import app.feedback.FeedbackViewModelHolder
import app.feedback.NoOpAction
import com.miderex.gamebooster.settings.activity.FeedbackActivity
import com.miderex.gamebooster.widget.rating.RatingAnimationView2
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RatingDialog(private val dialogType: Int = 1) : BaseDialogFragment() {
    private val viewModel by activityViewModels<FeedbackViewModelHolder> { manager }

    companion object {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = null
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_rating_stylish, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView?.findViewById<TextView?>(R.id.tv_dialog_title)?.text = context?.getText(
            when (dialogType) {
                1 -> R.string.rating_dialog_title
                else -> {
                    throw IllegalArgumentException("not type=${dialogType}'s title found")
                }
            }
        )
        rootView?.findViewById<TextView?>(R.id.tv_dialog_content)?.text = context?.getText(
            when (dialogType) {
                1 -> R.string.rating_dialog_content
                else -> {
                    throw IllegalArgumentException("not type=${dialogType}'s content found")
                }
            }
        )
        // The isAdded check skips dismiss if a tap arrives after the dialog has already been
        // removed.
        rootView?.findViewById<AppCompatImageView?>(R.id.iv_dialog_close)?.setOnClickListener {
            if (isAdded) {
                dismiss()
            }
        }

        // The listener receives the picked rating as an Int. For example, a 3 opens the feedback
        // screen and a 5 starts rateApp with this app's package name.
        rootView?.findViewById<RatingAnimationView2?>(R.id.rav_rating)?.setRatingListener {
            if (it < 5) {
                val intent = Intent(context, FeedbackActivity::class.java)
                // Passes 2 under feedback_submite, the same number that is logged as the feedback
                // source just below.
                intent.putExtra("feedback_submite", 2)
                activity?.startActivity(intent)
                FirebaseRepository.instance.getAnalytics()?.logEvent("feedback", Bundle().apply {
                    putInt("source", 2)
                })
            } else {
                activity?.let { it1 ->
                    PackageChangeReceiver.rateApp(it1, it1.packageName, "", NoOpAction)
                }
            }
            // The delay runs in the activity-scoped view model, so it can outlive this dialog. The
            // isAdded check and dismissAllowingStateLoss stop the late dismiss from acting on a
            // removed dialog or failing after state has been saved.
            viewModel.viewModelScope.launch {
                delay(300L)
                if (isAdded) {
                    dismissAllowingStateLoss()
                }
            }
            FirebaseRepository.instance.getAnalytics()?.logEvent("rate_us_point", Bundle().apply {
                putInt("rating", it)
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // Sets the window width from a dimension resource and lets the height wrap the content.
        // This is done in onStart because the dialog window exists by then.
        dialog?.window?.setLayout(MemStore.context.resources.getDimension(R.dimen.stylish_dialog_width).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Dims the content behind the dialog to 0.88, near full dim.
        dialog?.window?.setDimAmount(0.88f)

        dialog?.apply {

            setCancelable(
                when (dialogType) {
                    1 -> true
                    else -> throw IllegalArgumentException("not type=${dialogType}'s realCancelable found")
                }
            )

        }
    }

}
