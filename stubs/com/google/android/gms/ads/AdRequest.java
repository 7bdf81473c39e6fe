/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; not served in a version holding both the old and new calls the code makes). */
package com.google.android.gms.ads;

/** A request for an ad; the stand-in needs nothing from it. */
public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
