/*
 * Captures load arguments so that invoking the job forwards them unchanged to the repository's
 * loadAd.
 */
package app.ads

class PreloadInterstitialJob(
    private val repository: AdsRepository,
    private val type: Int,
    private val adId: String,
    private val forceLoad: Boolean,
    private val callback: AdRequest.AdStatusCallback?
) {
    operator fun invoke() {
        repository.loadAd(type, adId, forceLoad, callback)
    }
}
