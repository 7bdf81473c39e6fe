/*
 * Collapsing header container that works when placed directly inside an AppBarLayout. Once
 * attached, it listens to the app bar's scroll offset. On each offset it moves the ocl_bg child by
 * a parallax fraction, shifts the toolbar down to cancel the scroll within a clamped range, and
 * fades the view_scrim view. onLayout derives this view's minimum height from the toolbar, and
 * that minimum height also sets the scrim's fade range.
 */
package com.miderex.gamebooster.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import java.util.ArrayList;
import java.util.List;

import app.res.ResourceIds;
import app.base.core.widget.InsetsListener;

public class OkCollapsingToolbarLayout extends FrameLayout {
    public static final int defaultFlags = 0;

    /**
     * Pixels subtracted both from the toolbar-derived minimum height and from the scrim's fade
     * range.
     */
    public int collapsibleOffset = 0;
    public AppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * Fraction of the scroll distance the background follows, read from attribute index 0. It is 0
     * when unset, which keeps the background's top at 0.
     */
    public float parallaxMultiplier = 0f;

    public OkCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        ViewCompat.setOnApplyWindowInsetsListener(this, new InsetsListener(this));

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.collapsingToolbarAttrs);
        parallaxMultiplier = a.getFloat(0, 0f);
        a.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        final ViewParent parent = getParent();

        // Only an AppBarLayout parent reports offsets, so under any other parent nothing moves on
        // scroll.
        if (parent instanceof AppBarLayout) {
            if (offsetListener == null) {
                offsetListener = new OffsetUpdateListener();
            }

            // Register the offset listener on the parent app bar once
            AppBarLayout appBarLayout = (AppBarLayout) parent;
            AppBarLayout.OnOffsetChangedListener listener = offsetListener;
            // addOnOffsetChangedListener skips a listener already registered, so a reattach does
            // not register it twice.
            appBarLayout.addOnOffsetChangedListener(listener);

            // Request some insets
            requestApplyInsets();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        final ViewParent parent = getParent();
        // Unregisters from the same parent before super runs, so a detached view gets no further
        // offset events.
        if (offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getId() == R.id.toolbar) {
                int minHeight;

                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof MarginLayoutParams) {
                    final MarginLayoutParams mlp = (MarginLayoutParams) lp;
                    // Example: a 56px toolbar with 4px top and bottom margins and
                    // collapsibleOffset 0 gives a minimum height of 64px.
                    minHeight = child.getHeight() + mlp.topMargin + mlp.bottomMargin - collapsibleOffset;
                } else {
                    minHeight = child.getHeight() - collapsibleOffset;
                }

                setMinimumHeight(minHeight);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        requestApplyInsets();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    public class OffsetUpdateListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
            // Scroll the background with parallax and keep the toolbar pinned

            final int z = getChildCount();
            // AppBarLayout reports 0 when fully expanded and increasingly negative values as it
            // collapses, so -verticalOffset is the distance scrolled.
            for (int i = 0; i < z; i++) {
                final View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                final int flags = defaultFlags;

                // One helper per child, cached under the view_offset_helper tag so later events
                // reuse it.
                OffsetHelper offsetHelper = (OffsetHelper) child.getTag(R.id.view_offset_helper);
                if (offsetHelper == null) {
                    offsetHelper = new OffsetHelper(child);
                    child.setTag(R.id.view_offset_helper, offsetHelper);
                }

                if (child.getId() == R.id.ocl_bg) {
                    // Example: offset -100 with multiplier 0.5 puts the background's top 50px
                    // down, so it moves at half the scroll speed.
                    offsetHelper.applyVerticalOffset(Math.round(-verticalOffset * parallaxMultiplier));
                } else if (child.getId() == R.id.toolbar) {
                    int discoveredOffset = -verticalOffset;

                    offsetHelper = (OffsetHelper) child.getTag(R.id.view_offset_helper);
                    if (offsetHelper == null) {
                        offsetHelper = new OffsetHelper(child);
                        child.setTag(R.id.view_offset_helper, offsetHelper);
                    }

                    lp = (LayoutParams) child.getLayoutParams();

                    int min = 0;
                    int max = getHeight() - child.getHeight() - lp.bottomMargin;

                    // Example: height 300, toolbar 56 and bottom margin 0 give max 244. A scroll
                    // of 260 clamps to 244, while 100 moves the toolbar 100px down, matching the
                    // scroll so it stays put on screen.
                    discoveredOffset = MathUtils.clamp(discoveredOffset, min, max);

                    offsetHelper.applyVerticalOffset(discoveredOffset);
                }
            }

            final int availableHeight = getHeight() - getMinimumHeight() - collapsibleOffset;

            // Example: height 300, minimum height 64 and collapsibleOffset 0 give a range of 236.
            // An offset of -118 then yields alpha 0.5.
            final float alpha = (float) Math.abs(verticalOffset) / (float) availableHeight;
            findViewById(R.id.view_scrim).setAlpha(alpha);
        }
    }

    public static class OffsetHelper {
        public final View view;
        public int offset;

        public OffsetHelper(View view) {
            this.view = view;
        }

        /**
         * Shifts the view by the requested offset minus its current top, so the top ends at
         * verticalOffset itself rather than at layout top plus offset. For example, top 20 and
         * request 50 shift it by 30. The left edge is likewise forced to 0.
         */
        public boolean applyVerticalOffset(int verticalOffset) {
            this.offset = verticalOffset;
            final int y = view.getTop() + 0;
            final int targetOffset = verticalOffset - (y);
            ViewCompat.offsetTopAndBottom(view, targetOffset);

            ViewCompat.offsetLeftAndRight(view, 0 - (view.getLeft() + 0));
            return true;
        }
    }
}
