/*
 * Callback base whose subclass receives a captured Bitmap in onCaptured.
 */
package app.floatwindow.callback;

import android.graphics.Bitmap;

public abstract class BitmapCallback {

    public abstract void onCaptured(Bitmap bitmap);
}
