package app.base.core.widget;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * The window-insets listener a layout sets on itself: the insets it is sent go to that layout's own
 * handling.
 */
public class InsetsListener implements OnApplyWindowInsetsListener {
    private final View layout;

    public InsetsListener(View layout) {
        this.layout = layout;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return ViewCompat.onApplyWindowInsets(layout, insets);
    }
}
