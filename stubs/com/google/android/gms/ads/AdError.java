/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; not served in a version holding both the old and new calls the code makes). */
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
