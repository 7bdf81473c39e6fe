/*
 * Builds one ad request for a type when that type's pool entry permits it, attaches listeners, and
 * queues the request in the entry's second collection. The listener resets counters on load,
 * schedules a delayed wakeup and raises fail counts on failure, and removes the request from the
 * pool on release. Types missing from adPool are skipped without any work.
 */
package app.ads

import app.ads.nativead.AdmobNativeAd
import app.datasource.MemStore
import app.firebase.FirebaseRepository

class PreloadNativeJob(
    private val repository: AdsRepository,
    private val type: Int,
    private val adId: String,
    private val callback: AdRequest.AdStatusCallback?
) {
    operator fun invoke() {
        val requests = repository.adPool[type] ?: return
        // A request is built only when first grants tryAcquire; otherwise nothing happens.
        if (requests.first.tryAcquire()) {
            // Types 11 to 14 share the interstitial request class; any other unlisted type throws.
            val adRequestEntity = when(type) {
                15 -> AdmobNativeAd(type, adId)
                16 -> AdmobRewardedAd(type, adId)
                17 -> RewardedAd(type, adId)
                11, 12, 13, 14 -> AdmobInterstitial(type, adId)
                else -> throw IllegalArgumentException("Can not find type=$type ad's request, if it's a new type please add this type of request in MyAdRequest.class by your own!")
            }
            adRequestEntity.addListener(object : AdRequest.AdRequestListener {
                override fun onLoaded(self: AdRequest) {
                    repository.adPool[type]?.third?.set(0)
                    repository.recoverRetry()
                    // failCount is reset only for types whose ad group is 0.
                    if (repository.getAdGroup(type) == 0) {
                        repository.failCount.getAndSet(0)
                    }
                }

                override fun onFailed(errorCode: Int) {
                    repository.updateState(errorCode)
                    repository.wakeup(type, FirebaseRepository.getInstance().admobErrorDelay)
                    repository.disposeAd(repository.adPool[type]?.first)
                    // Five or more accumulated failures, or error code 3, 6 or 7, raise the count
                    // using MemStore's configured maximum; any other failure uses the default
                    // increase.
                    if (repository.failCount.get() >= 5 || errorCode == 3 || errorCode == 6 || errorCode == 7) {
                        repository.increaseFailCount(type, MemStore.getAdmobErrorMax())
                    } else {
                        repository.increaseFailCount(type)
                    }
                }

                override fun onDismiss() {
                    repository.wakeup()
                    repository.disposeAd(repository.adPool[type]?.first)
                }

                override fun onRelease(self: AdRequest) {
                    repository.adPool[type]?.second?.remove(self)
                    if (self.isPlaceholder()) {
                        // A released placeholder reopens showing by flipping canShowAd from false
                        // to true.
                        repository.canShowAd.compareAndSet(false, true)
                    }
                    repository.recoverRetry()
                }

                override fun onClick() {

                }

            })
            adRequestEntity.addListener(callback)
            // The request joins the pool only after both listeners are attached.
            repository.adPool[type]?.second?.offer(adRequestEntity)
        }
    }
}
