/*
 * Shows a full-screen overlay window with a strip of rotate-lock, screenshot and record buttons
 * that slides down from the top and back up. The constructor inflates the layout, wires the shared
 * button listener, sets up the overlay parameters and measures the root once. show sizes the
 * window to the current screen and centers the strip on a given x. It then refreshes the button
 * states from MemStore and plays the drop-in animation. hide and onDestroy play the reverse
 * animation, whose end notifies hideListener and detaches the window; remove does both at once.
 * onTouch drags the window within the screen using the shared layoutParams.
 */
package app.floatwindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miderex.gamebooster.widget.cleaner.CleanTubeAnimationWindowsView;
import com.miderex.gamebooster.windowtools.service.MediaProjectionService;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import app.ads.CoroutineUtils;
import app.capture.ScreenCaptureController;
import app.datasource.MemStore;
import app.floatwindow.callback.Destroyable;

public class FloatWindowTool implements View.OnTouchListener, Destroyable {
    public WindowManager windowManager;
    public ObjectAnimator showAnimator;
    public ObjectAnimator hideAnimator;
    public Context context;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Screen bounds used for clamping; show and every ACTION_DOWN refresh them, so they pick up a
     * rotation.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Natural size of the whole root, measured once in the constructor and never remeasured; show
     * and onTouch clamp with it.
     */
    public int viewWidth;
    public int viewHeight;
    public View rootView;
    public View.OnClickListener clickListener;
    /**
     * 按下时的x坐标
     */
    public float downRawX;
    /**
     * 按下时的y坐标
     */
    public float downRawY;
    public LinearLayout contentLayout;
    public View rotateView;
    public View screenshotView;
    public View recordView;
    public TextView rotateText;
    public TextView screenshotText;
    public TextView recordText;
    public ImageView screenshotImage;
    public ImageView rotateImage;
    public ImageView recordImage;
    /**
     * contentLayout高度
     */
    public int toolHeight;
    public TextView progressText;
    public View unfoldIcon;
    public float lastRawX;
    public float lastRawY;

    /**
     * Pointer position inside the touched view at ACTION_DOWN; subtracting it keeps the same point
     * of the window under the finger while dragging.
     */
    public float touchOffsetX;
    public float touchOffsetY;

    /**
     * Called with contentLayout just before the window is detached, both by remove and at the end
     * of the hide animation.
     */
    public View.OnClickListener hideListener;
    public CleanTubeAnimationWindowsView cleanTubeView;
    /**
     * True from addView in show until remove or the end of the hide animation detaches the window.
     */
    public boolean showing;

    public FloatWindowTool(Context context, View.OnClickListener listener) {
        this.context = context;
        this.clickListener = listener;

        LayoutInflater inflate = LayoutInflater.from(context);
        if (inflate != null) {
            rootView = inflate.inflate(R.layout.window_tool_float, null);
            // Taps on the overlay outside the buttons reach this listener; when clickListener is
            // set, the buttons consume their own clicks.
            rootView.setOnClickListener(new HideOnClickListener(this));

            contentLayout = rootView.findViewById(R.id.content_layout);
            toolHeight = this.context.getResources().getDimensionPixelSize(R.dimen.window_tool_height);


            rotateView = rootView.findViewById(R.id.xuanzhuan);
            screenshotView = rootView.findViewById(R.id.jiepin);
            recordView = rootView.findViewById(R.id.luping);

            rotateImage = rootView.findViewById(R.id.xuanzhuanImage);
            screenshotImage = rootView.findViewById(R.id.jiepinImage);
            recordImage = rootView.findViewById(R.id.lupingImage);

            rotateText = rootView.findViewById(R.id.xuanzhuanText);
            screenshotText = rootView.findViewById(R.id.jiepinText);
            recordText = rootView.findViewById(R.id.lupingText);

            // add click listener
            if (clickListener != null) {
                rotateView.setOnClickListener(clickListener);
                screenshotView.setOnClickListener(clickListener);
                recordView.setOnClickListener(clickListener);
            }

            unfoldIcon = rootView.findViewById(R.id.ic_unflod);
            updateUnfoldIcon();

            progressText = rootView.findViewById(R.id.progress_text);
            cleanTubeView = rootView.findViewById(R.id.cv_home_cleaner_tube_animation);
            cleanTubeView.setCleanTubeProgressListener(new ProgressTextListener(this));

            layoutParams = new WindowManager.LayoutParams();
            windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            // 设置Window flag
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            // NOT_FOCUSABLE leaves key input with the app underneath, and LAYOUT_IN_SCREEN with
            // LAYOUT_NO_LIMITS lets the window cover the whole display.
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            // 调整悬浮窗显示的停靠位置为左侧置顶
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            screenWidth = CoroutineUtils.getScreenWidth(this.context);
            screenHeight = CoroutineUtils.getScreenHeight(this.context);

            // (1 << 30) - 1 = 1,073,741,823 is the largest size a MeasureSpec can hold, so AT_MOST
            // with it lets the root take its natural size.
            int widthSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            rootView.measure(widthSpec, heightSpec);
            viewWidth = rootView.getMeasuredWidth();
            viewHeight = rootView.getMeasuredHeight();
        }
    }

    /**
     * Does nothing while the window is detached and does not restart a hide animation that is
     * still running.
     */
    public void hide() {
        if (rootView.getParent() != null) {
            if (hideAnimator != null) {
                if (!hideAnimator.isRunning()) {
                    animateOut(500);
                }
            } else {
                animateOut(500);
            }
        }
    }

    /**
     * Detaches at once with no animation; hideListener is notified even when the window was not
     * attached.
     */
    public void remove() {
        if (hideListener != null) {
            hideListener.onClick(contentLayout);
        }
        if (windowManager != null && rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
        showing = false;
    }

    /**
     * The animator is built once, so its values and its single listener come from the first call,
     * while the duration is reset on every call. It slides the strip from toolHeight / 2 up to
     * -toolHeight, the reverse of show; for a toolHeight of 200 that is 100 to -200 pixels.
     */
    public final void animateOut(int duration) {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", toolHeight / 2, -toolHeight);
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (hideListener != null) {
                        hideListener.onClick(contentLayout);
                    }
                    // The context must be an Activity, or this cast throws when the animation
                    // ends. The removal rechecks the parent because remove may already have
                    // detached the window.
                    Activity activity = (Activity) context;
                    if (windowManager != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (windowManager != null && rootView.getParent() != null) {
                                    windowManager.removeView(rootView);
                                }
                                showing = false;
                            }
                        });
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        hideAnimator.setDuration(duration);
        hideAnimator.start();
    }

    public void updateUnfoldIcon() {
        if (unfoldIcon != null) {
            if (CoroutineUtils.isUnfoldEnabled(context)) {
                unfoldIcon.setBackgroundResource(R.drawable.gfx_circular_check);
            } else {
                unfoldIcon.setBackgroundResource(R.drawable.gfx_circular_uncheck2);
            }
        }
    }

    /**
     * offsetRight is the x coordinate, in pixels from the left screen edge, around which the strip
     * is centered.
     */
    public void show(int offsetRight) {
        ScreenCaptureController capture = ScreenCaptureController.ControllerHolder.INSTANCE;


        MediaProjectionService service = capture.service;

        // If the capture service's stored orientation no longer matches the current one, capture
        // is stopped and is restarted only if the service is paused. A failed restart is printed,
        // and the window is still shown.
        if (service != null && capture.bound && service.isPortrait != service.isPortrait()) {
            service.stopScreenCapture();
            if (service.paused) {
                try {
                    service.startScreenCapture();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Skipped while the root is attached, so repeated calls never add the view twice or replay
        // the animation.
        if (windowManager != null && rootView != null && rootView.getParent() == null) {
            rootView.getHeight();

            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            screenWidth = CoroutineUtils.getScreenWidth(context);
            screenHeight = CoroutineUtils.getScreenHeight(context);
            updateUnfoldIcon();

            // keep the content inside the screen horizontally
            int clLeftMargin = offsetRight - viewWidth / 2;
            // With viewWidth 400 on a 1080-wide screen, offsetRight 1000 gives 800; 800 + 400
            // reaches 1080, so the margin becomes 680. offsetRight 100 gives -100, which is
            // clamped to 0.
            if (clLeftMargin <= 0) {
                clLeftMargin = 0;
            } else if (clLeftMargin + viewWidth >= screenWidth) {
                clLeftMargin = screenWidth - viewWidth;
            }
            if (contentLayout != null) {
                // This local layoutParams shadows the window-parameters field; only the strip's
                // left margin changes here, and it takes effect when the root is added.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.leftMargin = clLeftMargin;
            }

            // The window is pinned to 0,0 at full screen size on every show, so a position left by
            // an earlier drag does not carry over.
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            layoutParams.x = 0;
            layoutParams.y = 0;

            if (windowManager != null) {
                windowManager.addView(rootView, layoutParams);
            }
            showing = true;
            MemStore memStore = MemStore.INSTANCE;

            memStore.getRecordEnabled();
            // Each button's icon and label follow its flag: white text when enabled, grey #ACACAC
            // when not.
            if (!memStore.getRotateLockEnabled()) {
                rotateImage.setImageResource(R.mipmap.icon_rotateloke_jin);
                rotateText.setTextColor(Color.parseColor("#ACACAC"));
            } else {
                rotateImage.setImageResource(R.mipmap.ic_rotate_lock);
                rotateText.setTextColor(Color.parseColor("#FFFFFF"));
            }
            if (!memStore.getScreenShotEnabled()) {
                screenshotImage.setImageResource(R.mipmap.icon_screenshot_jin);
                screenshotText.setTextColor(Color.parseColor("#ACACAC"));
            } else {
                screenshotImage.setImageResource(R.mipmap.ic_screenshot);
                screenshotText.setTextColor(Color.parseColor("#FFFFFF"));
            }

            if (!memStore.getRecordEnabled()) {
                recordImage.setImageResource(R.mipmap.icon_record_jin);
                recordText.setTextColor(Color.parseColor("#ACACAC"));
            } else {
                recordImage.setImageResource(R.mipmap.ic_record);
                recordText.setTextColor(Color.parseColor("#FFFFFF"));
            }
            // Created once with a 500 ms duration; it ends with the strip at toolHeight / 2, where
            // animateOut starts.
            if (showAnimator == null) {
                showAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", -toolHeight, toolHeight / 2);
                showAnimator.setDuration(500);
            }
            showAnimator.start();
        }
    }

    /**
     * Returning true consumes every event, so the touched view's own click handling does not run.
     * ACTION_MOVE keeps the pressed point under the finger, clamped to 0 through screen size minus
     * view size: with screenWidth 1080, viewWidth 400, raw x 1000 and offset 50, x is 950 and is
     * clamped to 680.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取相对View的坐标，即以此View左上角为原点
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                //获取相对屏幕的坐标，即以屏幕左上角为原点
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                screenWidth = CoroutineUtils.getScreenWidth(context);
                screenHeight = CoroutineUtils.getScreenHeight(context);
                break;
            case MotionEvent.ACTION_MOVE:
                // 更新浮动窗口位置参数
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                layoutParams.x = (int) (lastRawX - touchOffsetX);
                layoutParams.y = (int) (lastRawY - touchOffsetY);

                if (layoutParams.x < 0) {
                    layoutParams.x = 0;
                }

                if (layoutParams.y < 0) {
                    layoutParams.y = 0;
                }

                if (layoutParams.x + viewWidth > screenWidth) {
                    layoutParams.x = screenWidth - viewWidth;
                }

                if (layoutParams.y + viewHeight > screenHeight) {
                    layoutParams.y = screenHeight - viewHeight;
                }

                // 手动刷新
                if (windowManager != null) {
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
                break;
        }
        return true;
    }

    /**
     * Uses the animated hide, so the window stays attached until the animation ends.
     */
    @Override
    public void onDestroy() {
        hide();
    }
}
