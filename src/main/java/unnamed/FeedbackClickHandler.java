/*
 * Handles clicks on a FeedbackFragment's views, picking the action by the `kind` given at
 * construction and casting `target` to the fragment on each use. Kind 0 closes the host activity,
 * kinds 1 and 2 both hold off the app bar collapse while the clicked view has focus, and kind 3
 * submits the feedback. Submitting logs an analytics event, starts the upload on the view model's
 * coroutine scope and shows a loading dialog on the parent fragment manager.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import java.util.Objects;

import app.firebase.FirebaseRepository;
import app.feedback.FeedbackViewModel;
import app.feedback.UploadFeedbackTextKt;
import app.feedback.fragment.FeedbackFragment;
import app.feedback.fragment.LoadingFragment;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class FeedbackClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public FeedbackClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Activity activity = ((FeedbackFragment) this.target).getActivity();
                // getActivity() is null while the fragment is detached, and then the click does
                // nothing.
                if (activity != null) {
                    activity.finish();
                    return;
                }
                return;
            case 1:
                // Only acts when the clicked view holds focus, so a click on an unfocused view
                // leaves the app bar alone.
                if (view.hasFocus()) {
                    ((FeedbackFragment) this.target).delayCollapsingAppBar(false, true, false);
                }
                return;
            case 2:
                if (view.hasFocus()) {
                    ((FeedbackFragment) this.target).delayCollapsingAppBar(false, true, false);
                }
                return;
            case 3:
                int i = ((FeedbackFragment) this.target).feedbackType;
                // The event is logged only for a positive type: type 2 logs "feedback_submite"
                // with source 2, while type 0 skips logging but still uploads.
                if (i > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("source", i);
                    String tag = FirebaseRepository.Companion.getTAG();
                    FirebaseAnalytics analytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                    if (analytics != null) {
                        analytics.logEvent("feedback_submite", bundle);
                    }
                }
                // Upload the feedback in the background and show a loading dialog meanwhile
                FeedbackViewModel viewModel = ((FeedbackFragment) this.target).getViewModel();
                Objects.requireNonNull(viewModel);
                // Launched on the IO dispatcher in the view model's scope, so onClick returns at
                // once and the job is cancelled with the view model; the upload is still running
                // when the loading dialog appears below.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> UploadFeedbackTextKt.uploadFeedbackText(viewModel, continuation));
                FeedbackFragment feedbackFragment = (FeedbackFragment) this.target;
                String loadingTag = LoadingFragment.Companion.getTAG();
                LoadingFragment loadingFragment = new LoadingFragment();
                FragmentManager manager = ((FeedbackFragment) this.target).getParentFragmentManager();
                // Shown on the parent fragment manager under the LoadingFragment tag, so the
                // dialog is owned by the screen that hosts the feedback fragment.
                loadingFragment.show(manager, LoadingFragment.Companion.getTAG());
                String text = ((FeedbackFragment) this.target).getString(R.string.feedback_submitting);
                loadingFragment.setLoadingText(text);
                // The shown dialog is stored in the fragment's `adapter` field, the only reference
                // to it that this handler keeps.
                feedbackFragment.adapter = loadingFragment;
                return;
            default:
                // Throwing null raises a NullPointerException for any kind other than 0 to 3.
                throw null;
        }
    }
}
