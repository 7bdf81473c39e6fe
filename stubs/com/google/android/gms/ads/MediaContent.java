/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; not served in a version holding both the old and new calls the code makes). */
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

/** A native ad's main picture; the placeholder has a plain grey one. */
public class MediaContent {
    private final Drawable mainImage;

    public MediaContent(Drawable mainImage) {
        this.mainImage = mainImage;
    }

    public Drawable getMainImage() {
        return mainImage;
    }
}
