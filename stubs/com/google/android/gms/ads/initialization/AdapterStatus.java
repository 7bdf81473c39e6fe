package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK's per-adapter status (see MobileAds); the stand-in has no adapters. */
public interface AdapterStatus {
    String getDescription();
}
