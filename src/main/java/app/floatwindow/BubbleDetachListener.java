/*
 * Click listener that FloatBubble installs as its view's detach callback. It unregisters the
 * bubble's configReceiver only while receiverRegistered is set, then clears that flag.
 */
package app.floatwindow;

import android.view.View;

public class BubbleDetachListener implements View.OnClickListener {

    public final FloatBubble bubble;

    public BubbleDetachListener(FloatBubble floatBubble) {
        this.bubble = floatBubble;
    }

    public void onClick(View view) {
        if (bubble.receiverRegistered) {
            FloatBubble floatBubble = bubble;
            if (floatBubble.context != null) {
                if (floatBubble.configReceiver != null) {
                    floatBubble.context.unregisterReceiver(floatBubble.configReceiver);
                }
                floatBubble.receiverRegistered = false;
            }
        }
    }
}
