/*
 * Turns network changes into repository wake-ups. Connectivity updates post to jobPool only when
 * the value is true, while every type change posts. One permanent observer calls wakeup for each
 * delivered value.
 */
package app.ads

import app.datasource.net.NetworkMonitor
import androidx.lifecycle.Observer

/**
 * 监听网络状态，在网络恢复或网络类型变化时唤醒广告仓库
 */
internal class AdsRepositoryInit(private val repository: AdsRepository) {

    fun init() {
        this.repository.jobPool.addSource(
            NetworkMonitor.getInstance().connectivityLive,
            object : Observer<Boolean?> {
                override fun onChanged(autoCheck: Boolean?) {
                    if (autoCheck == true) {
                        // postValue delivers on the main thread, so several posts made before
                        // delivery can reach the observer as one wake-up.
                        repository.jobPool.postValue(Any())
                    }
                }
            })
        this.repository.jobPool.addSource(NetworkMonitor.getInstance().typeLive,
            object : Observer<Int?> {
                override fun onChanged(Int: Int?) {
                    repository.jobPool.postValue(Any())
                }
            })
        this.repository.jobPool.observeForever(object : Observer<Any?> {
            override fun onChanged(any: Any?) {
                this@AdsRepositoryInit.repository.wakeup()
            }
        })
    }
}
