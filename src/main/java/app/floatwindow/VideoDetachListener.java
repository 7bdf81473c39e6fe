/*
 * FloatVideoWindow sets this as its view's detach listener. It first passes the view to the
 * window's clickListener if one is set. It then unregisters configReceiver and clears
 * receiverRegistered, so a second call skips the unregister.
 */
package app.floatwindow;

import android.view.View;

public class VideoDetachListener implements View.OnClickListener {

    public final FloatVideoWindow video;

    public VideoDetachListener(FloatVideoWindow floatVideoWindow) {
        this.video = floatVideoWindow;
    }

    public void onClick(View view) {
        if (this.video.clickListener != null) {
            this.video.clickListener.onClick(view);
        }
        if (this.video.receiverRegistered) {
            FloatVideoWindow floatVideoWindow = this.video;
            if (floatVideoWindow.context != null) {
                if (floatVideoWindow.configReceiver != null) {
                    this.video.context.unregisterReceiver(this.video.configReceiver);
                }
                this.video.receiverRegistered = false;
            }
        }
    }
}
