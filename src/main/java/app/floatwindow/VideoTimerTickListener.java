/*
 * Chronometer tick listener that copies the time since the chronometer's base into the video
 * window's elapsedMillis.
 */
package app.floatwindow;

import android.os.SystemClock;
import android.widget.Chronometer;

public class VideoTimerTickListener implements Chronometer.OnChronometerTickListener {

    public final FloatVideoWindow video;

    public VideoTimerTickListener(FloatVideoWindow chronometerListener) {
        this.video = chronometerListener;
    }

    public void onChronometerTick(Chronometer chronometer) {
        // show() sets the base when the window appears, so this is the time the window has been
        // shown; after the stop it keeps its last value.
        this.video.elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
        // Stop counting after one hour.
        if (SystemClock.elapsedRealtime() - chronometer.getBase() >= 3600000L) {
            chronometer.stop();
        }
    }
}
