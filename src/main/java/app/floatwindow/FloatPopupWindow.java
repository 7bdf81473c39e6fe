/*
 * PopupWindow subclass whose constructor passes view, size and focusability straight to the
 * platform class.
 */
package app.floatwindow;

import android.view.View;
import android.widget.PopupWindow;

public class FloatPopupWindow extends PopupWindow {
    public FloatPopupWindow(final View popupView, final int width, final int height,
        final boolean focusable) {
        super(popupView, width, height, focusable);
    }
}
