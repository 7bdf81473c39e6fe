/*
 * Click listener that sends every click to the hide() method of the FloatWindowTool it was built
 * with.
 */
package app.floatwindow;

import android.view.View;

public class HideOnClickListener implements View.OnClickListener {

    public final FloatWindowTool bubbleWindow;

    public HideOnClickListener(FloatWindowTool floatWindowTool) {
        this.bubbleWindow = floatWindowTool;
    }

    public void onClick(View view) {
        this.bubbleWindow.hide();
    }
}
