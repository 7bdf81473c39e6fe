package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK's initialization callback (see MobileAds). */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
