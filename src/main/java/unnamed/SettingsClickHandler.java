/*
 * Handles clicks on SettingsFragment rows, choosing by `kind` and casting `target` to the
 * fragment. Kind 0 shows the rating dialog, kind 1 opens a share chooser, kind 2 opens the about
 * screen, kind 3 returns a "tutorial" result and closes the activity, and kind 4 opens device
 * info. Kinds 0, 1 and 4 also log a Firebase Analytics event, which is skipped when the analytics
 * instance is null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miderex.gamebooster.deviceinfo.activity.DeviceInfoAcitivty;
import com.miderex.gamebooster.settings.activity.AboutUsActivity;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import app.datasource.MemStore;
import app.firebase.FirebaseRepository;
import rating.dialog.RatingDialog;
import app.feedback.fragment.SettingsFragment;

public final class SettingsClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SettingsClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                String tag = FirebaseRepository.Companion.getTAG();
                FirebaseAnalytics analytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                if (analytics != null) {
                    analytics.logEvent("setting_rate_us", null);
                }
                RatingDialog.Companion companion = RatingDialog.Companion;
                FragmentManager manager = ((SettingsFragment) this.target).getParentFragmentManager();
                // Dismiss the other rating dialogs before showing the first one
                for (int i = 0; i < 5; i++) {
                    String dialogTag = "RatingDialog" + (i + 1);
                    if (!"RatingDialog1".equals(dialogTag)) {
                        Fragment fragment = manager.findFragmentByTag(dialogTag);
                        // A fragment under one of these tags that is not a RatingDialog is treated
                        // as missing and left alone.
                        if (!(fragment instanceof RatingDialog)) {
                            fragment = null;
                        }
                        RatingDialog ratingDialog = (RatingDialog) fragment;
                        if (ratingDialog != null && ratingDialog.isAdded()) {
                            ratingDialog.dismiss();
                        }
                    }
                }
                // RatingDialog(1) is always shown on the parent fragment manager under
                // "RatingDialog1", whatever was found above.
                new RatingDialog(1).show(manager, "RatingDialog1");
                return;
            case 1:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                // The subject is the app name. The text fills the share_content string with the
                // app name and a store address built from the package that MemStore's context
                // reports.
                intent.putExtra("android.intent.extra.SUBJECT", ((SettingsFragment) this.target).getString(R.string.app_name));
                intent.putExtra("android.intent.extra.TEXT", ((SettingsFragment) this.target).getString(R.string.share_content, ((SettingsFragment) this.target).getString(R.string.app_name), "https://play.google.com/store/apps/details?id=" + MemStore.INSTANCE.getContext().getPackageName()));
                Context context = ((SettingsFragment) this.target).getContext();
                // A detached fragment has no context, so no chooser opens, yet the "setting_share"
                // event below is still logged.
                if (context != null) {
                    context.startActivity(Intent.createChooser(intent, "Share"));
                }
                String tag2 = FirebaseRepository.Companion.getTAG();
                FirebaseAnalytics analytics2 = FirebaseRepository.Companion.getInstance().getAnalytics();
                if (analytics2 != null) {
                    analytics2.logEvent("setting_share", null);
                    return;
                }
                return;
            case 2:
                ((SettingsFragment) this.target).startActivity(new Intent(((SettingsFragment) this.target).getContext(), AboutUsActivity.class));
                return;
            case 3:
                Activity activity = ((SettingsFragment) this.target).getActivity();
                if (activity != null) {
                    // -1 is Activity.RESULT_OK, passed back with an Intent whose action is
                    // "tutorial" so the caller can tell why this screen closed.
                    activity.setResult(-1, new Intent("tutorial"));
                }
                Activity activity2 = ((SettingsFragment) this.target).getActivity();
                if (activity2 != null) {
                    // The result is set before finish() so it is delivered to the caller.
                    activity2.finish();
                    return;
                }
                return;
            case 4:
                // Without a context neither the event nor the navigation happens.
                if (((SettingsFragment) this.target).getContext() != null) {
                    String tag3 = FirebaseRepository.Companion.getTAG();
                    FirebaseAnalytics analytics3 = FirebaseRepository.Companion.getInstance().getAnalytics();
                    if (analytics3 != null) {
                        analytics3.logEvent("setting_devinfo", null);
                    }
                    Intent intent2 = new Intent(((SettingsFragment) this.target).getContext(), DeviceInfoAcitivty.class);
                    ((SettingsFragment) this.target).startActivity(intent2);
                    return;
                }
                return;
            default:
                // Any kind outside 0 to 4 raises a NullPointerException.
                throw null;
        }
    }
}
