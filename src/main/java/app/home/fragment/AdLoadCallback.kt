/*
 * Ad request listener that clears the fragment's guideShown flag when loading fails; a successful
 * load does nothing.
 */
package app.home.fragment

import app.ads.AdRequest

class AdLoadCallback(val fragment: HomeFragment) : AdRequest.AdRequestListener {
    override fun onFailed(errNo: Int) {
        fragment.guideShown.getAndSet(false)
    }

    override fun onLoaded(self: AdRequest) {

    }
}
