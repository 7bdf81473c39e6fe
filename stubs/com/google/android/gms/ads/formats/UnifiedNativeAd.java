/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; not served in a version holding both the old and new calls the code makes). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

/** A placeholder native ad: plain texts, a plain icon and picture, no video. A tap on its call to action is a click. */
public class UnifiedNativeAd {
    private final String adUnitId;
    private final AdListener adListener;
    private Image icon = new Image(new ColorDrawable(Color.rgb(0x75, 0x75, 0x75)));
    private MediaContent mediaContent = new MediaContent(new ColorDrawable(Color.rgb(0xBD, 0xBD, 0xBD)));
    private final VideoController videoController = new VideoController();

    public UnifiedNativeAd(Context context, String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "Placeholder ad " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /** Reports a click to the loader's listener. */
    void performClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdLeftApplication();
        }
    }

    public void destroy() {
        icon = null;
        mediaContent = null;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
