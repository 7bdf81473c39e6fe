package app.home.fragment

import app.adsdk.callback.AdCallback
import app.adsdk.model.AdInfo

class AdLoadCallback(val fragment: HomeFragment) : AdCallback {
    override fun onAdFailed(adError: AdInfo?) {
        // A failed load clears guideShown. A successful load changes nothing.
        fragment.guideShown.getAndSet(false)
    }

    override fun onAdLoaded(aL: AdInfo?) {

    }
}
