package app.ads

import app.datasource.net.NetworkMonitor
import w.r.b0_2

/**
 * 监听网络状态，在网络恢复或网络类型变化时唤醒广告仓库
 */
internal class AdsRepositoryInit(private val repository: AdsRepository) {

    /**
     * Connectivity returning (true only) or any change of network type pushes a fresh object into
     * pendingTasks. Its observer then calls wakeup on the repository.
     */
    fun init() {
        this.repository.pendingTasks.m(
            NetworkMonitor.getInstance().connectivityLive,
            object : b0_2<Boolean?> {
                override fun a(autoCheck: Boolean?) {
                    if (autoCheck == true) {
                        repository.pendingTasks.l(Any())
                    }
                }
            })
        this.repository.pendingTasks.m(NetworkMonitor.getInstance().typeLive,
            object : b0_2<Int?> {
                override fun a(Int: Int?) {
                    repository.pendingTasks.l(Any())
                }
            })
        this.repository.pendingTasks.g(object : b0_2<Any?> {
            override fun a(any: Any?) {
                this@AdsRepositoryInit.repository.wakeup()
            }
        })
    }
}
