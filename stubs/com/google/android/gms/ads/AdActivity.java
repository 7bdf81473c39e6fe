/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; not served in a version holding both the old and new calls the code makes). */
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The full-screen ad page. The stand-in shows a plain placeholder (a grey page saying "Test ad" and a close
 * button) for the ad that started it, and reports the close (by the button or back) to that ad once.
 */
public class AdActivity extends Activity {
    /** The ad being shown: run on close. Only one full-screen ad shows at a time. */
    static Runnable pendingClose;
    static Runnable pendingClick;

    private Runnable onClose;
    private Runnable onClick;

    /** Starts the page for an ad; from an activity or the application. */
    public static void start(android.content.Context context, Runnable click, Runnable close) {
        pendingClick = click;
        pendingClose = close;
        android.content.Intent intent = new android.content.Intent(context, AdActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onClose = pendingClose;
        onClick = pendingClick;
        pendingClose = null;
        pendingClick = null;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.rgb(0x9E, 0x9E, 0x9E));
        TextView text = new TextView(this);
        text.setText("Test ad");
        text.setTextColor(Color.BLACK);
        text.setTextSize(24f);
        text.setId(android.R.id.text1);
        text.setOnClickListener(v -> {
            if (onClick != null) {
                onClick.run();
            }
        });
        Button close = new Button(this);
        close.setText("Close");
        close.setId(android.R.id.closeButton);
        close.setOnClickListener(v -> finish());
        page.addView(text);
        page.addView(close);
        setContentView(page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runnable close = onClose;
        onClose = null;
        if (close != null) {
            new Handler(Looper.getMainLooper()).post(close);
        }
    }
}
