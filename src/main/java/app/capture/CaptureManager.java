package app.capture;

import java.util.ArrayList;
import java.util.List;

import app.floatwindow.callback.ActivityResultListener;
import app.floatwindow.callback.Destroyable;

/**
 * Shared registry of the floating windows (bubble, video window, tool window) and of the listener
 * that receives the permission screen's results. WindowToolActivity fills it; the permission
 * screen hands its result to listener; turning the floating window off removes all windows.
 */
public class CaptureManager {
    public static final CaptureManager instance = new CaptureManager();

    public final List<Destroyable> windows = new ArrayList<>();
    public ActivityResultListener listener;

    /** Takes every registered window off the screen; the list itself is kept. */
    public void removeAll() {
        for (Destroyable window : new ArrayList<>(windows)) {
            window.onDestroy();
        }
    }
}
