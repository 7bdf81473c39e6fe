/*
 * Routes clicks on an AboutUsActivity by type. Type 0 finishes the activity, 1 opens HtmlActivity
 * on the bundled policy.html asset under HtmlConstants' URL key, and 2 opens FeedbackActivity and
 * logs a feedback event. Any other type throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miderex.gamebooster.html.activity.HtmlActivity;
import com.miderex.gamebooster.settings.activity.AboutUsActivity;
import com.miderex.gamebooster.settings.activity.FeedbackActivity;

import app.firebase.FirebaseRepository;
import app.html.HtmlConstants;

public final class SettingsClickListener implements View.OnClickListener {

  public final int type;
  public final Object owner;

  public SettingsClickListener(int i, Object obj) {
    this.type = i;
    this.owner = obj;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View it) {
    int i = this.type;
    if (i != 0) {
      if (i == 1) {
        AboutUsActivity aboutUsActivity = (AboutUsActivity) this.owner;
        Intent intent = new Intent(aboutUsActivity, HtmlActivity.class);
        HtmlConstants htmlConstants = HtmlConstants.INSTANCE;
        intent.putExtra(htmlConstants.getHtmlUrlKey(), "file:///android_asset/policy.html");
        aboutUsActivity.startActivity(intent);
      } else if (i == 2) {
        AboutUsActivity aboutUsActivity2 = (AboutUsActivity) this.owner;
        Intent intent2 = new Intent(aboutUsActivity2, FeedbackActivity.class);
        // The extra value 3 and the analytics source 3 below are set independently, so changing
        // one does not change the other.
        intent2.putExtra("feedback_submite", 3);
        aboutUsActivity2.startActivity(intent2);
        Bundle bundle = new Bundle();
        bundle.putInt("source", 3);
        String tag = FirebaseRepository.Companion.getTAG();
        FirebaseAnalytics analytics = FirebaseRepository.Companion.getInstance().getAnalytics();
        // The activity starts before logging, so a null analytics instance drops only the event,
        // not the navigation.
        if (analytics != null) {
          analytics.logEvent("feedback", bundle);
        }
      } else {
        throw null;
      }
    } else {
      ((AboutUsActivity) this.owner).finish();
    }
  }
}
