package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK's initialization result (see MobileAds); the code reads nothing of it. */
public interface InitializationStatus {
}
