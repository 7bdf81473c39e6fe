/*
 * Draggable overlay bubble drawn through the WindowManager, with an arrow icon that turns toward
 * the screen edge the bubble rests on. The constructor inflates the layout, builds the overlay
 * layout params and measures the view once, so its size can bound drags and place it. onTouch
 * moves the window on each move event, passes a near-still release to clickListener as a tap, and
 * otherwise animates the arrow. configReceiver calls onRotationChanged, which repositions the
 * bubble by display rotation and uses docked so each orientation's placement is applied only once.
 */
package app.floatwindow;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miderex.gamebooster.windowtools.widget.WindowView;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import app.ads.CoroutineUtils;
import app.common.AppUtils;
import app.floatwindow.callback.Destroyable;
import app.system.memory.MemoryInfoUtils;

public class FloatBubble implements View.OnTouchListener, Destroyable {
    public Context context;
    public WindowManager windowManager;
    public WindowView floatView;
    public WindowManager.LayoutParams layoutParams;
    public ImageView arrow;
    public float rawX, rawY;
    /**
     * Touch point inside the view at the down event, subtracted from raw positions so the grip
     * point stays under the finger while dragging.
     */
    public float touchOffsetX, touchOffsetY;
    public float downRawX, downRawY;
    /**
     * True while the portrait placement is in effect. onTouch sets it from the orientation on each
     * down, and onRotationChanged moves the bubble only when the rotation disagrees with it.
     */
    public boolean docked = false;
    public int screenWidth;
    public int screenHeight;
    public int viewHeight;
    public int viewWidth;
    public View.OnClickListener clickListener;
    public boolean receiverRegistered;
    /**
     * Any exception from repositioning is printed instead of escaping onReceive.
     */
    public BroadcastReceiver configReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                onRotationChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public FloatBubble(Context context) {
        this.context = context;
        this.screenWidth = CoroutineUtils.helper.getScreenWidth(context);
        this.screenHeight = CoroutineUtils.helper.getScreenHeight(this.context);
        LayoutInflater from = LayoutInflater.from(this.context);
        // Everything below depends on inflation; without an inflater the view fields and
        // layoutParams stay null.
        if (from != null) {
            this.floatView = (WindowView) from.inflate(R.layout.layout_float, null);
            this.arrow = (ImageView) this.floatView.findViewById(R.id.imageView);
            this.floatView.setOnTouchListener(this);
            this.floatView.setOnDetachedFromWindowListener(new BubbleDetachListener(this));
            this.layoutParams = new WindowManager.LayoutParams();
            this.windowManager = (WindowManager) this.context.getSystemService("window");
            // The overlay window type apps may use changed at API 26, so the type is picked by SDK
            // level.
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
            // An AT_MOST spec (Integer.MIN_VALUE is that mode bit) at the largest size lets the
            // view report its natural size before it is attached. The result feeds the clamps in
            // onTouch and the edge tests in animateArrowToEdge.
            this.floatView.measure(View.MeasureSpec.makeMeasureSpec(0x3fffffff, Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(0x3fffffff, Integer.MIN_VALUE));
            this.viewWidth = floatView.getMeasuredWidth();
            this.viewHeight = floatView.getMeasuredHeight();
        }
    }

    /**
     * GONE keeps the view attached to the window manager; only onDestroy removes it.
     */
    public void hide() {
        if (this.floatView != null) {
            this.floatView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the memory in use (size and share of the total) once the tool window has closed.
     */
    public void showMemoryInfo() {
        android.widget.Toast.makeText(context, MemoryInfoUtils.Companion.getMemoryUsageText(context), android.widget.Toast.LENGTH_SHORT).show();
    }

    // Points the arrow towards the screen edge the bubble touches and nudges it outwards.
    public void animateArrowToEdge() {
        // Only the first matching edge is used, tested left, right, top, bottom. Example: a 2340
        // px wide landscape screen, a 150 px view, x 1560 and y 0 fails both side tests, so the
        // top case turns the arrow 180 and slides it 50 px up. Away from all edges nothing
        // happens.
        if (this.layoutParams.x <= 0) {
            FloatBubble floatBubble = this;
            floatBubble.arrow.setRotation(90);
            ObjectAnimator animator = new ObjectAnimator();
            animator = ObjectAnimator.ofFloat(arrow, "translationX", 0f, -50.0f);
            animator.setDuration((long) 200);
            animator.start();
        } else if (this.layoutParams.x >= this.screenWidth - this.viewWidth) {
            FloatBubble floatBubble = this;
            floatBubble.arrow.setRotation(270);
            ObjectAnimator animator = new ObjectAnimator();
            animator = ObjectAnimator.ofFloat(arrow, "translationX", 0f, 50.0f);
            animator.setDuration((long) 200);
            animator.start();
        } else if (this.layoutParams.y <= 0) {
            FloatBubble floatBubble = this;
            floatBubble.arrow.setRotation(180);
            ObjectAnimator animator = new ObjectAnimator();
            animator = ObjectAnimator.ofFloat(arrow, "translationY", 0f, -50.0f);
            animator.setDuration((long) 200);
            animator.start();
        } else if (this.layoutParams.y >= this.screenHeight - this.viewHeight) {
            FloatBubble floatBubble = this;
            floatBubble.arrow.setRotation(0);
            ObjectAnimator animator = new ObjectAnimator();
            animator = ObjectAnimator.ofFloat(arrow, "translationY", 0f, 50.0f);
            animator.setDuration((long) 200);
            animator.start();
        }
    }

    /**
     * Rotation snaps to 0 at once. A one-value ofFloat animates from the current translation back
     * to 0 over 50 ms, and any axis already at 0 is skipped.
     */
    public final void resetArrow() {
        this.arrow.setRotation(0);
        if (this.arrow.getTranslationX() != 0f) {
            ObjectAnimator animator = new ObjectAnimator();
            animator = ObjectAnimator.ofFloat(arrow, "translationX", 0f);
            animator.setDuration((long) 50);
            animator.start();
        }
        if (this.arrow.getTranslationY() != 0f) {
            ObjectAnimator animator = new ObjectAnimator();
            animator = ObjectAnimator.ofFloat(arrow, "translationY", 0f);
            animator.setDuration((long) 50);
            animator.start();
        }
    }

    @Override
    public void onDestroy() {
        // The parent check skips removeView when the view was never added or is already gone,
        // which the window manager would reject.
        if (this.windowManager != null && this.floatView.getParent() != null) {
            this.windowManager.removeView(this.floatView);
        }
    }

    /**
     * Only rotations 0 and 90 are handled; 180 and 270 leave the position and docked unchanged.
     */
    public void onRotationChanged() {
        if (this.windowManager != null) {
            switch (this.windowManager.getDefaultDisplay().getRotation()) {
                case 0:
                    // Portrait spot: 20 dp in from the right and 20 dp below mid-height. Example:
                    // on a 1080x2340 screen with a 150 px view and 20 dp = 60 px, x = 1080-150-60
                    // = 870 and y = 1170+60 = 1230.
                    if (!docked) {
                        this.screenWidth = CoroutineUtils.helper.getScreenWidth(context);
                        this.screenHeight = CoroutineUtils.helper.getScreenHeight(context);
                        this.layoutParams.x = (int) ((float) (this.screenWidth - this.viewWidth) - AppUtils.INSTANCE.dpToPixel(20.0f));
                        this.layoutParams.y = (int) ((float) (this.screenHeight / 2) + AppUtils.INSTANCE.dpToPixel(20.0f));
                        if (this.windowManager != null) {
                            this.windowManager.updateViewLayout(this.floatView, this.layoutParams);
                        }
                    }
                    docked = true;
                    resetArrow();
                    break;
                case 1:
                    // Landscape spot: a third of the width in from the right, at the top; a width
                    // of 2340 gives x = 2340-780 = 1560.
                    if (docked) {
                        this.screenWidth = CoroutineUtils.helper.getScreenWidth(context);
                        this.screenHeight = CoroutineUtils.helper.getScreenHeight(context);
                        this.layoutParams.x = screenWidth - (screenWidth / 3);
                        this.layoutParams.y = 0;
                        if (this.windowManager != null) {
                            this.windowManager.updateViewLayout(this.floatView, this.layoutParams);
                        }
                    }
                    docked = false;
                    // With y at 0, the arrow turns to the top edge unless x touches a side.
                    animateArrowToEdge();
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case 0:
                this.touchOffsetX = motionEvent.getX();
                this.touchOffsetY = motionEvent.getY();
                this.downRawX = motionEvent.getRawX();
                this.downRawY = motionEvent.getRawY() - ((float) 0);
                this.rawX = motionEvent.getRawX();
                this.rawY = motionEvent.getRawY() - ((float) 0);
                // Screen size is refreshed on each press so the clamps use the current
                // orientation, and docked follows it so the next broadcast moves the bubble only
                // after a real orientation change.
                this.screenWidth = CoroutineUtils.helper.getScreenWidth(this.context);
                this.screenHeight = CoroutineUtils.helper.getScreenHeight(this.context);
                this.docked = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                this.resetArrow();
                break;
            case 1:
                // Less than 5px of movement counts as a tap.
                float moveX = Math.abs(this.downRawX - this.rawX);
                float moveY = Math.abs(this.downRawY - this.rawY);
                // rawX changes only on move events, so a press with no moves always counts as a
                // tap. A down at 300 with a last move at 303 gives 3 px, a tap; a move to 306
                // gives 6 px, which counts as a drag and animates the arrow.
                if (moveX < 5.0f && moveY < 5.0f) {
                    if (this.clickListener != null) {
                        this.clickListener.onClick(this.floatView);
                    }
                } else {
                    this.animateArrowToEdge();
                }
                break;
            case 2:
                this.rawX = motionEvent.getRawX();
                this.rawY = motionEvent.getRawY() - 0.0F;
                // Window origin is finger minus grip offset, then clamped onto the screen.
                // Example: raw (1000, 500), offset (20, 30), a 150 px view on a 1080 px screen
                // gives x = 980, and 980+150 > 1080, so x becomes 930 and y = 470.
                this.layoutParams.x = (int) (this.rawX - touchOffsetX);
                this.layoutParams.y = (int) (this.rawY - touchOffsetY);
                if (this.layoutParams.x < 0) {
                    this.layoutParams.x = 0;
                }
                if (this.layoutParams.y < 0) {
                    this.layoutParams.y = 0;
                }
                if (layoutParams.x + this.viewWidth > this.screenWidth) {
                    this.layoutParams.x = this.screenWidth - this.viewWidth;
                }
                if (this.layoutParams.y + this.viewHeight > this.screenHeight) {
                    this.layoutParams.y = this.screenHeight - this.viewHeight;
                }
                if (this.windowManager != null) {
                    this.windowManager.updateViewLayout(this.floatView, layoutParams);
                }
                break;
        }
        // Returning true claims the gesture, so its later move and up events reach this listener.
        return true;
    }
}
