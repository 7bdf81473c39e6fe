/*
 * Draggable overlay window showing a chronometer that counts from when it is shown. show() places
 * it by orientation, adds it to the window manager, registers configReceiver for
 * configuration-change and close-system-dialogs broadcasts, and starts the timer, whose tick
 * listener keeps elapsedMillis current. onTouch drags it within the screen and reports taps to
 * both click listeners. onRotationChanged moves it between a portrait spot and a landscape spot,
 * with docked recording which one applies. dismiss() detaches the view and stops the timer, while
 * VideoDetachListener unregisters the receiver.
 */
package app.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import com.miderex.gamebooster.windowtools.widget.WindowView;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import app.ads.CoroutineUtils;
import app.common.AppUtils;
import app.floatwindow.callback.Destroyable;

public class FloatVideoWindow implements View.OnTouchListener, Destroyable {
    public Context context;
    public WindowManager windowManager;
    public WindowView floatView;
    public WindowManager.LayoutParams layoutParams;
    public Chronometer timer;
    /**
     * True while the portrait placement is in effect. show() and each touch down set it from the
     * orientation, so onRotationChanged moves the window only when the rotation disagrees with it.
     */
    public boolean docked = false;
    public float rawX, rawY;
    public float touchOffsetX, touchOffsetY;
    public float downRawX, downRawY;
    public int screenWidth;
    public int screenHeight;
    public int viewHeight;
    public int viewWidth;
    /**
     * Reset to 0 in show() and refreshed by VideoTimerTickListener on each tick.
     */
    public long elapsedMillis;
    public View.OnClickListener clickListener;
    /**
     * Both listeners run on a tap, clickListener first; VideoDetachListener also calls
     * clickListener.
     */
    public View.OnClickListener secondClickListener;
    /**
     * Set after registerReceiver succeeds in show(). VideoDetachListener reads it and clears it,
     * so it unregisters at most once.
     */
    public boolean receiverRegistered;
    public BroadcastReceiver configReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                onRotationChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public FloatVideoWindow(final Context context) {
        this.context = context;
        this.screenWidth = CoroutineUtils.helper.getScreenWidth(context);
        this.screenHeight = CoroutineUtils.helper.getScreenHeight(this.context);
        LayoutInflater from = LayoutInflater.from(this.context);
        if (from != null) {
            this.floatView = (WindowView) from.inflate(R.layout.layout_float_video, null);
            this.floatView.setOnTouchListener(this);
            // The detach listener unregisters configReceiver, which dismiss() does not do.
            this.floatView.setOnDetachedFromWindowListener(new VideoDetachListener(this));
            TextView timeText = (TextView) this.floatView.findViewById(R.id.time_text);
            this.timer = (Chronometer) this.floatView.findViewById(R.id.chronometer);
            this.layoutParams = new WindowManager.LayoutParams();
            this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                this.layoutParams.type = 2038;
            } else {
                this.layoutParams.type = 2003;
            }
            this.layoutParams.format = 1;
            this.layoutParams.flags = 66344;
            this.layoutParams.gravity = 8388659;
            this.layoutParams.width = -2;
            this.layoutParams.height = -2;
            // AT_MOST at the largest size yields the natural wrap-content size, which is stored
            // for clamping drags and placing the window.
            this.floatView.measure(View.MeasureSpec.makeMeasureSpec(0x3fffffff, Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(0x3fffffff, Integer.MIN_VALUE));
            this.viewWidth = floatView.getMeasuredWidth();
            this.viewHeight = floatView.getMeasuredHeight();
        }
    }

    public void dismiss() {
        // removeView runs only while the view is attached, so dismiss is harmless if repeated or
        // called before show().
        if (this.windowManager != null && this.floatView.getParent() != null) {
            this.windowManager.removeView(this.floatView);
        }
        if (timer != null) {
            timer.stop();
        }
    }

    public boolean isPortrait() {
        return this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onDestroy() {
        this.dismiss();
    }

    public void onRotationChanged() {
        if (this.windowManager != null) {
            switch (this.windowManager.getDefaultDisplay().getRotation()) {
                case 0:
                    // Portrait spot, applied only when leaving the landscape placement. Example:
                    // on a 1080x2340 screen with a 150 px view and 60 px per 20 dp, x = 870 and y
                    // = 1230.
                    if (!docked) {
                        this.screenWidth = CoroutineUtils.helper.getScreenWidth(context);
                        this.screenHeight = CoroutineUtils.helper.getScreenHeight(context);
                        this.layoutParams.x = (int) ((float) (this.screenWidth - this.viewWidth) -
                            AppUtils.INSTANCE
                                .dpToPixel(20.0f));
                        this.layoutParams.y = (int) ((float) (this.screenHeight / 2) +
                            AppUtils.INSTANCE
                                .dpToPixel(20.0f));
                        if (windowManager != null) {
                            this.windowManager.updateViewLayout(this.floatView, this.layoutParams);
                        }
                    }
                    // docked is set even when no move happened, so later broadcasts in this
                    // rotation leave a dragged window where the user put it.
                    docked = true;
                    break;
                case 1:
                    // Landscape spot: a third of the width in from the right, at the top; a width
                    // of 2340 gives x = 1560.
                    if (docked) {
                        this.screenWidth = CoroutineUtils.helper.getScreenWidth(context);
                        this.screenHeight = CoroutineUtils.helper.getScreenHeight(context);
                        this.layoutParams.x = screenWidth - (screenWidth / 3);
                        this.layoutParams.y = 0;

                        if (windowManager != null) {
                            this.windowManager.updateViewLayout(this.floatView, this.layoutParams);
                        }
                    }
                    docked = false;
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Actions 0, 1 and 2 are down, up and move. Move places the window at finger minus grip,
        // clamped so the window stays fully on screen.
        switch (motionEvent.getAction()) {
            case 0:
                this.touchOffsetX = motionEvent.getX();
                this.touchOffsetY = motionEvent.getY();
                this.downRawX = motionEvent.getRawX();
                this.downRawY = motionEvent.getRawY() - 0.0F;
                this.rawX = motionEvent.getRawX();
                this.rawY = motionEvent.getRawY() - 0.0F;
                this.screenWidth = CoroutineUtils.helper.getScreenWidth(this.context);
                this.screenHeight = CoroutineUtils.helper.getScreenHeight(this.context);
                // The next rotation broadcast moves the window only if the orientation has changed
                // since this press.
                this.docked = this.isPortrait();
                break;
            case 1:
                // Less than 5px of movement counts as a tap.
                float moveX = Math.abs(this.downRawX - this.rawX);
                float moveY = Math.abs(this.downRawY - this.rawY);
                // rawX changes only on move events, so a press with no moves always counts as a
                // tap; a drag release does nothing here.
                if (moveX < 5.0f && moveY < 5.0f) {
                    if (this.clickListener != null) {
                        this.clickListener.onClick(this.floatView);
                    }

                    if (this.secondClickListener != null) {
                        this.secondClickListener.onClick(this.floatView);
                    }
                }
                break;
            case 2:
                this.rawX = motionEvent.getRawX();
                this.rawY = motionEvent.getRawY() - 0.0F;
                this.layoutParams.x = (int) (this.rawX - this.touchOffsetX);
                this.layoutParams.y = (int) (this.rawY - this.touchOffsetY);
                if (this.layoutParams.x < 0) {
                    this.layoutParams.x = 0;
                }

                if (this.layoutParams.y < 0) {
                    this.layoutParams.y = 0;
                }

                // Clamp example: a 1080 px screen, a 150 px view, and a finger at 1000 with a grip
                // of 20 gives x = 980, which is cut to 930.
                if (this.layoutParams.x + this.viewWidth > this.screenWidth) {
                    this.layoutParams.x = this.screenWidth - this.viewWidth;
                }

                if (this.layoutParams.y + this.viewHeight > this.screenHeight) {
                    this.layoutParams.y = this.screenHeight - this.viewHeight;
                }

                if (this.windowManager != null) {
                    this.windowManager.updateViewLayout(this.floatView, this.layoutParams);
                }
        }
        // Returning true claims the gesture, so its later move and up events arrive here.
        return true;
    }

    public void show() {
        // The parent check makes a second show() do nothing while the window is attached.
        if (this.windowManager != null && this.floatView.getParent() == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            this.windowManager.getDefaultDisplay().getMetrics(metrics);
            this.screenWidth = CoroutineUtils.helper.getScreenWidth(context);
            this.screenHeight = CoroutineUtils.helper.getScreenHeight(context);
            this.docked = this.isPortrait();
            // The first spot matches what onRotationChanged uses for this orientation. docked is
            // set to match, so no broadcast moves the window straight away.
            if (this.docked) {
                this.layoutParams.x = (int) ((float) (this.screenWidth - this.viewWidth) -
                    AppUtils.INSTANCE
                        .dpToPixel(20.0f));
                this.layoutParams.y = (int) ((float) (this.screenHeight / 2) +
                    AppUtils.INSTANCE
                        .dpToPixel(20.0f));
            } else {
                this.layoutParams.x = screenWidth - (screenWidth / 3);
                this.layoutParams.y = 0;
            }
            // addView runs first inside the try. If it throws, the exception is printed, and
            // neither the receiver nor the timer is started.
            try {
                if (this.windowManager != null) {
                    this.windowManager.addView(this.floatView, this.layoutParams);
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
                filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                // The receiver stays registered until VideoDetachListener unregisters it.
                this.context.registerReceiver(configReceiver, filter);
                this.receiverRegistered = true;

                if (timer != null) {
                    this.elapsedMillis = 0L;
                    // A base at the current elapsed-realtime instant starts the display at zero;
                    // the format %s shows only the elapsed time.
                    this.timer.setBase(SystemClock.elapsedRealtime());
                    this.timer.setFormat("%s");
                    this.timer.start();
                    // The tick listener copies the elapsed time into elapsedMillis and stops the
                    // timer after one hour.
                    this.timer.setOnChronometerTickListener(new VideoTimerTickListener(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
