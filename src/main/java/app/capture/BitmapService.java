package app.capture;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bitmaps captured from the screen (ScreenCaptureController) until they are let go; MainActivity
 * clears it when it is destroyed.
 */
public class BitmapService {
    public static class Holder {
        public static final BitmapService INSTANCE = new BitmapService();
    }

    public final List<Bitmap> bitmaps = new ArrayList<>();

    /** Recycles and drops every held bitmap. */
    public synchronized void clearAllData() {
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
