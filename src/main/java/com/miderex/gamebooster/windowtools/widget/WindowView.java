/*
 * A ConstraintLayout that calls a stored OnClickListener with itself after it is detached from its
 * window, so its owner can react to removal.
 */
package com.miderex.gamebooster.windowtools.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class WindowView extends ConstraintLayout {
    public OnClickListener onDetachedFromWindowListener;

    public WindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public android.view.View.OnClickListener getOnDetachedFromWindowListener() {
        return onDetachedFromWindowListener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the superclass detach; nothing happens when no listener is set.
        if(onDetachedFromWindowListener != null){
            onDetachedFromWindowListener.onClick(this);
        }
    }

    public void setOnDetachedFromWindowListener(OnClickListener onDetachedFromWindowListener) {
        this.onDetachedFromWindowListener = onDetachedFromWindowListener;
    }
}
