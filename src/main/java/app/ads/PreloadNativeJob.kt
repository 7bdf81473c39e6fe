package app.ads

import app.ads.nativead.AdmobNativeAd
import app.datasource.MemStore
import app.firebase.FirebaseRepository

class PreloadNativeJob(
    private val repository: AdsRepository,
    private val type: Int,
    private val adId: String,
    private val callback: AdStatusCallback
) {
    operator fun invoke() {
        // If no queue is registered for this type, there is nothing to preload.
        val requests = repository.adQueues[type] ?: return
        // A request is built only while the first element of the queue reports active.
        if (requests.first?.isActive == true) {
            val adRequestEntity = when(type) {
                15 -> AdmobNativeAd(type, adId)
                16 -> AdmobRewardedAd(type, adId)
                17 -> RewardedAd(type, adId)
                11, 12, 13, 14 -> AdmobInterstitial(type, adId)
                else -> throw IllegalArgumentException("Can not find type=$type ad's request, if it's a new type please add this type of request in MyAdRequest.class by your own!")
            }
            adRequestEntity.addListener(object : AdRequestListener {
                override fun onLoaded(self: AdRequest) {
                    // A successful load resets the queue's third counter to 0.
                    repository.adQueues[type]?.third?.set(0)
                    repository.recoverRetry()
                    // Consecutive failures reset only for types in ad group 0.
                    if (repository.getAdGroup(type) == 0) {
                        repository.consecutiveFailures.getAndSet(0)
                    }
                }

                override fun onLoadFailed(errorCode: Int) {
                    repository.updateState(errorCode)
                    repository.wakeup(type, FirebaseRepository.getInstance().admobErrorDelay)
                    repository.disposeAd(repository.adQueues[type]?.first)
                    // Five or more consecutive failures, or error code 3, 6 or 7, raise the fail
                    // count instead of retrying.
                    if (repository.consecutiveFailures.get() >= 5 || errorCode == 3 || errorCode == 6 || errorCode == 7) {
                        repository.increaseFailCount(type, MemStore.getAdmobErrorMax())
                    } else {
                        repository.retryLoad(type)
                    }
                }

                override fun onDismiss() {
                    repository.wakeup()
                    repository.disposeAd(repository.adQueues[type]?.first)
                }

                override fun onClosed(self: AdRequest) {
                    repository.adQueues[type]?.second?.remove(self)
                    if (self.isPlaceholder) {
                        repository.canShowAd.compareAndSet(false, true)
                    }
                    repository.recoverRetry()
                }

                override fun onClicked() {

                }

            })
            // The repository bookkeeping listener is added before the caller's callback.
            adRequestEntity.addListener(callback)
            // Enqueued only after both listeners are attached.
            repository.adQueues[type]?.second?.offer(adRequestEntity)
        }
    }
}
