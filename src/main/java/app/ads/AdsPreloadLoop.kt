/*
 * Runs the endless preload scheduler for the ad repository. It first sets up a pool entry for each
 * preloadable type, then on each pass either starts at most one interstitial and one native
 * preload job, each taking one unit of retryCount, or sleeps with a growing backoff. The active
 * branch repeats every second and resets retryDelay. The idle branch waits on a PreloadDelayJob
 * held in wakeupJob, and a cancelled wait restarts the backoff. The loop ends only when
 * repository.enabled turns false or the calling coroutine is cancelled.
 */
package app.ads

import app.datasource.MemStore
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

/**
 *  循环请求广告
 */
internal class AdsPreloadLoop(val repository: AdsRepository) {

    /**
     * Each call replaces the adPool entry for every preload type, so the queues and counters from
     * an earlier run are discarded. The Triple holds a one-permit semaphore, a queue of capacity
     * two and a counter starting at zero.
     */
    suspend fun run(scope: CoroutineScope) {
        for (type in AdsRepository.PRELOAD_AD_TYPES) {
            this.repository.adPool[type] = Triple(
                Semaphore(1),
                ArrayBlockingQueue(2),
                AtomicInteger(0)
            )
        }
        // The default type lists are added only when the lists are empty, so lists filled
        // elsewhere are kept.
        if (this.repository.loadingAdTypes.isEmpty()) {
            this.repository.loadingAdTypes.addAll(listOf(12, 14))
        }
        if (this.repository.loadedAdTypes.isEmpty()) {
            this.repository.loadedAdTypes.addAll(listOf(15))
        }
        while (true) {
            if (!this.repository.enabled) {
                return
            }
            if (this.repository.shouldPreloadAds() && this.repository.isReleaseAdsSwitchOn()) {
                // 从待定类型中 筛选出可以开启预加载的
                val arrayList = ArrayList<Int>()
                // toList copies the collection before it is scanned, and a type stays a candidate
                // only if shouldPreloadAd accepts it.
                for (i in this.repository.loadingAdTypes.toList()) {
                    if (this.repository.shouldPreloadAd(i!!)) {
                        arrayList.add(i)
                    }
                }
                val pendingCandidates: List<Int?> = arrayList.filterNotNull()

                // 从已选类型中 筛选出可以开启预加载的
                val arrayList2 = ArrayList<Int>()
                for (k in this.repository.loadedAdTypes.toList()) {
                    if (this.repository.shouldPreloadAd(k!!)) {
                        arrayList2.add(k)
                    }
                }
                val loadedCandidates: List<Int?> = arrayList2.filterNotNull()
                val iterator = pendingCandidates.iterator()
                // A job is launched for the first candidate only while retryCount is positive, and
                // the loop then stops. With retryCount at zero it runs through all candidates and
                // launches nothing. Example: retryCount 3 and candidates [12, 14] start one job
                // for 12 and leave retryCount at 2.
                while (true) {
                    if (!iterator.hasNext()) {
                        break
                    }
                    val intType = iterator.next()!!
                    if (this.repository.retryCount.get() > 0) {
                        this.repository.retryCount.decrementAndGet()
                        val adId = this.repository.getAdId(intType)
                        scope.launch(
                            Dispatchers.Main,
                            block = { PreloadInterstitialJob(repository, intType, adId, false, null)() }
                        )
                        break
                    }
                }
                val iterator2 = loadedCandidates.iterator()
                // Native candidates follow the same rule and draw on the same retryCount, so one
                // pass starts at most two jobs in total.
                while (true) {
                    if (!iterator2.hasNext()) {
                        break
                    }
                    val nativeType = iterator2.next()!!
                    if (this.repository.retryCount.get() > 0) {
                        this.repository.retryCount.decrementAndGet()
                        val adId2 = this.repository.getAdId(nativeType)
                        scope.launch(
                            Dispatchers.Main,
                            block = { PreloadNativeJob(repository, nativeType, adId2, null)() }
                        )
                        break
                    }
                }
                // When fewer than two retries remain, a PermissionPollJob is started on
                // GlobalScope unless the one stored in repository.scope is still running.
                if (this.repository.retryCount.get() < 2) {
                    val pendingApproveJob = this.repository.scope
                    if (pendingApproveJob == null || pendingApproveJob.isCompleted) {
                        this.repository.scope =
                            GlobalScope.launch(
                                Dispatchers.IO,
                                block = { PermissionPollJob(repository)() }
                            )
                    }
                }
                // 重置 current
                this.repository.retryDelay = 0
                // 延迟1秒
                delay(1000L)
            } else {
                // Clamps the backoff index to the last entry of retryDelays. Example: with five
                // delays the index goes 0,1,2,3,4. The ++ below then makes it 5, and this line
                // brings it back to 4, so the longest delay repeats.
                this.repository.retryDelay =
                    if (this.repository.retryDelay >= repository.retryDelays.size - 1) repository.retryDelays.size - 1 else repository.retryDelay
                runCatching {
                    // The sleep runs as its own job so that cancelling wakeupJob.job ends it
                    // early. join suspends this loop until the job finishes or is cancelled.
                    val launch = GlobalScope.launch(MemStore.dispatcher) {
                        PreloadDelayJob(this@AdsPreloadLoop).run()
                    }
                    // A new holder gets type -1. An existing holder keeps its type and only
                    // receives the new job.
                    if (this.repository.wakeupJob == null) {
                        this.repository.wakeupJob =
                            AdsRepository.MyJob(-1, launch)
                    } else {
                        this.repository.wakeupJob!!.job = launch
                    }
                    val job2 = this.repository.wakeupJob?.job
                    job2?.join()
                }.onFailure { if (it is CancellationException) throw it }
                // A cancelled wait restarts the backoff. If the holder has type -1, every pool
                // counter below 20 is set back to 0, and counters at 20 or more are left alone.
                // After the ++ below, the next idle wait uses index 1.
                if (this.repository.wakeupJob?.job?.isCancelled == true) {
                    this.repository.retryDelay = 0
                    if (this.repository.wakeupJob?.type == -1) {
                        val resettableTypes = ArrayList<Int>()
                        for (num in AdsRepository.PRELOAD_AD_TYPES) {
                            if ((repository.adPool[num]?.third?.get() ?: 0) < 20) {
                                resettableTypes.add(num)
                            }
                        }
                        val resetIterator: Iterator<Int> = resettableTypes.iterator()
                        while (true) {
                            if (!resetIterator.hasNext()) {
                                break
                            }
                            val next = resetIterator.next()
                            repository.adPool[next]?.third?.set(0)
                        }
                    }
                }
                repository.retryDelay++
            }
        }
    }

    // 按当前退避时长休眠
    class PreloadDelayJob(private val loop: AdsPreloadLoop) {
        /**
         * Reads the index when it starts and waits that many seconds, so an entry of 30 gives
         * delay(30000).
         */
        suspend fun run() {
            val repository = loop.repository
            delay(repository.retryDelays[repository.retryDelay].toLong() * 1000L)
        }
    }
}
