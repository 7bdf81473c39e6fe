/*
 * Marker callback that writes a percentage into the tool window's progressText, so 42 shows as
 * "42%".
 */
package app.floatwindow;

import app.floatwindow.callback.Marker;

public class ProgressTextListener implements Marker {

    public final FloatWindowTool window;


    public ProgressTextListener(FloatWindowTool floatWindowTool) {
        this.window = floatWindowTool;
    }

    public void setPercent(int percent) {
        this.window.progressText.setText(percent + "%");
    }
}
