/*
 * AdsRepository is a lazily created singleton that decides when ads should be preloaded, creates
 * load requests and picks one ready interstitial to show. For each ad type, adPool holds a load
 * permit, a queue of requests and a counter. shouldPreloadAd gates on click limits, failure
 * counts, booster state and existing cache, while loadAd takes a permit, builds the request and
 * queues it. A shared listener gives the permit back through disposeAd when a load fails or an ad
 * is dismissed, and it schedules wakeup. Global state is shared across calls: failCount tracks
 * consecutive code-5 results, adFailCounter holds per-type failures, and canShowAd is closed on
 * show and reopened on dismiss. A type with no adPool entry gets no permit and is never queued.
 */
package app.ads

import android.app.Activity
import android.os.Bundle
import android.util.SparseArray
import androidx.lifecycle.MediatorLiveData
import app.ads.AdRequest.AdRequestListener
import app.ads.AdRequest.AdStatusCallback
import app.ads.nativead.AdmobNativeAd
import app.booster.BoosterManager
import app.common.AppUtils
import app.datasource.AppComponents
import app.datasource.DeviceParams
import app.firebase.FirebaseRepository
import com.miderex.gamebooster.BoosterApp
import java.util.Collections
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore

/**
 * 广告加载仓库类
 * 负责广告的加载和管理
 */
class AdsRepository private constructor() {
    /**
     * The values double from 1 to 128 and then stop at 180.
     */
    internal val retryDelays = arrayListOf(1, 2, 4, 8, 16, 32, 64, 128, 180)

    /**
     * Pairs a type with a coroutine Job. Equality and the hash use both fields, and wakeup
     * overwrites type in place before cancelling the job.
     */
    class MyJob(var type: Int, var job: Job) {
        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            if (other !is MyJob)
                return false

            return this.type == other.type && this.job == other.job
        }

        override fun hashCode(): Int {
            var result = type
            result = 31 * result + job.hashCode()
            return result
        }

        override fun toString(): String {
            return "MyJob(type=$type, job=$job)"
        }
    }

    internal var enabled = true

    private var count = 0

    internal var scope: Job? = null

    internal var wakeupJob: MyJob? = null

    internal var retryDelay: Int = -1

    /**
     * 上一次广告请求返回的状态码，默认-1
     */
    private var state: Int = -1

    /**
     * 连续广告请求失败计数，当连续广告请求失败达到5次时则不过分请求广告，减少无意义的请求
     */
    internal var failCount = AtomicInteger(0)
    /**
     * 类型广告连续失败的标记，当达到最大次数，则丢弃请求
     */
    private var adFailCounter = SparseArray<Int>(PRELOAD_AD_TYPES.size)

    /**
     * 广告展示锁，展示后置为 false，广告关闭后恢复为 true
     */
    var canShowAd = AtomicBoolean(true)

    internal var jobPool = MediatorLiveData<Any>()

    /**
     * 广告工作池
     * 以广告类型为关键字，保存加载许可、广告队列和计数
     */
    internal var adPool = ConcurrentHashMap<Int, Triple<Semaphore, ArrayBlockingQueue<AdRequest>, AtomicInteger>>()

    /**
     * 加速器是否在运行
     */
    private var preloading = AtomicBoolean(false)
    /**
     * When false, shouldPreloadAd refuses every type after the click and failure checks.
     */
    internal var preloadEnabled = AtomicBoolean(true)

    /**
     * 国家代码及计数
     */
    internal var adIdWrapper = Pair(DeviceParams.countryCode, AtomicInteger(0))

    internal var loadedAdTypes = ArrayList<Int>()
    internal var loadingAdTypes = ArrayList<Int>()

    /**
     * recoverRetry raises this value by one per call and never above 2.
     */
    internal val retryCount = AtomicInteger(2)

    internal val showInterstitialAdCount = AtomicInteger(0)

    /**
     * 广告排序规则：先按分组，再按类型优先级，再按国家代码顺序
     */
    internal val priorityComparator = Comparator<AdRequest> { first, second ->
        val firstGroup = getAdGroup(first.type)
        // Ads of a lower group number sort first. For example, type 15 (group 0) comes before type
        // 23 (group 1).
        val secondGroup = getAdGroup(second.type)
        if (firstGroup != secondGroup) {
            return@Comparator firstGroup - secondGroup
        }
        // Within a group, high-priority types go first. Among group-0 interstitials, 11 and 12 are
        // high and 13 and 14 are not, so 11 sorts ahead of 13.
        val firstHigh = isHighPriorityType(first.type)
        val secondHigh = isHighPriorityType(second.type)
        if (firstHigh && !secondHigh) return@Comparator -1
        if (!firstHigh && secondHigh) return@Comparator 1
        if (firstHigh && secondHigh) {
            // When both types are high, 11 and 12 (weight 1) sort ahead of 17 (weight 0).
            val firstWeight = getTypeWeight(first.type)
            val secondWeight = getTypeWeight(second.type)
            if (firstWeight > secondWeight) return@Comparator -1
            if (firstWeight < secondWeight) return@Comparator 1
        }
        // Countries are ranked by their position in COUNTRY_CODES, so "US" (0) sorts ahead of "GB"
        // (1). A country that is not in the list sorts after every listed one, and two unlisted
        // countries tie.
        val firstIndex = COUNTRY_CODES.indexOf(first.country)
        val secondIndex = COUNTRY_CODES.indexOf(second.country)
        if (firstIndex == -1 && secondIndex == -1) return@Comparator 0
        if (firstIndex == -1) return@Comparator 1
        if (secondIndex == -1) return@Comparator -1
        val diff = firstIndex - secondIndex
        if (diff > 0) return@Comparator 1
        if (diff < 0) return@Comparator -1
        // A preferred request sorts before a non-preferred one. Full ties are left in whatever
        // order the caller had.
        val firstPreferred = first.isPreferred()
        val secondPreferred = second.isPreferred()
        when {
            firstPreferred == secondPreferred -> 0
            !firstPreferred -> 1
            else -> -1
        }
    }

    private fun getTypeWeight(type: Int): Int {
        // Only types 11 through 14 get weight 1, and the comparator reads this only when both
        // types are high priority.
        return if (type != 12 && type != 14 && type != 13 && type != 11) 0 else 1
    }

    private fun isHighPriorityType(type: Int): Boolean {
        // For group 2, a last digit of 0–2 is low and 3–5 is high. In other groups, 1, 2, 7 and 9
        // are high and 3–6 are low. Any other last digit throws, so the comparator fails on such
        // types.
        if (getAdGroup(type) == 2) {
            when (type % 10) {
                0, 1, 2 -> return false
                3, 4, 5 -> {
                }
                else -> throw IllegalStateException("no such acme ads type")
            }
        } else {
            when (type % 10) {
                1, 2, 7, 9 -> {
                }
                3, 4, 5, 6 -> return false
                else -> throw IllegalStateException("no such ads type")
            }
        }
        return true
    }

    internal fun updateState(newState: Int) {
        // Consecutive code-5 results count up: the sequence 5, 5, 5 leaves failCount at 1, 2, 3. A
        // 5 after any other code restarts it at 1, and other codes leave it unchanged.
        if (state == 5 && newState == 5) {
            failCount.getAndIncrement()
            failCount.get()
        } else if (newState == 5) {
            failCount.getAndSet(1)
        }
        state = newState
    }

    internal fun recoverRetry() {
        // A check followed by an increment, so two threads that pass the check together could both
        // add one.
        if (retryCount.get() < 2) {
            retryCount.incrementAndGet()
        }
    }

    /**
     * 远程配置中的广告总开关
     */
    fun isReleaseAdsSwitchOn(): Boolean {
        // Uses the live remote config when one exists; otherwise it compares the default value's
        // text to "true".
        val firebase = FirebaseRepository.getInstance()
        val remoteConfig = firebase.remoteConfig
        return if (remoteConfig != null) {
            remoteConfig.getBoolean("release_ads_switch")
        } else {
            firebase.defaultValues["release_ads_switch"] == "true"
        }
    }

    /**
     * 销毁所有队列中的广告并释放加载许可
     */
    fun destroyAllAds() {
        // Every queued request is destroyed and the queue is emptied. Each type's permit is then
        // handed back, but only if it is currently taken.
        for ((_, node) in adPool) {
            val queue = node.second
            if (queue.size > 0) {
                for (request in queue) {
                    request?.destroy()
                }
                queue.clear()
            }
            disposeAd(node.first)
        }
    }

    /**
     * 根据广告类型获取广告单元 id
     */
    internal fun getAdId(requestId: Int) = when (requestId) {
        // Only types 11 through 17 have a unit id; any other type throws IllegalArgumentException.
        11 -> "ca-app-pub-0000000000000000/0000000001"
        12 -> "ca-app-pub-0000000000000000/0000000002"
        13 -> "ca-app-pub-0000000000000000/0000000003"
        14 -> "ca-app-pub-0000000000000000/0000000004"
        15 -> "ca-app-pub-0000000000000000/0000000005"
        16 -> "ca-app-pub-0000000000000000/0000000006"
        17 -> "ca-app-pub-0000000000000000/0000000007"
        else -> throw IllegalArgumentException("can't found ad id for key=${requestId}")
    }

    /** A full-screen ad of this type failed to show: counted with its load failures. */
    fun recordShowFailure(type: Int) = increaseFailCount(type)

    /**
     * A type never counted reads as 0.
     */
    private fun getFailCount(type: Int) = adFailCounter.get(type) ?: 0
    fun increaseFailCount(type: Int, count: Int = 1) {
        // Writes are posted to the main dispatcher, so updates to adFailCounter happen on the main
        // thread. Immediate dispatch runs the write inline when the caller is already on main.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            adFailCounter.put(type, (getFailCount(type)) + count)
        }
    }

    /**
     * 指定类型是否有已就绪的广告
     */
    fun isAdLoaded(type: Int): Boolean {
        // The method returns true only if the type's queue holds at least one request that reports
        // isReady. Requests that are still loading or already showing do not count.
        val hasCache = (adPool[type]?.second?.size ?: 0) > 0
        if (hasCache) return adPool[type]?.second.let {
            it ?: return@let false
            if (it.isEmpty()) return@let false
            return@let it.any { request -> request.isReady() }
        }
        return false
    }

    /**
     * 注意！！！ adId 不是ad的类型！
     * 这个函数的作用就是用来执行加载广告逻辑的
     */
    internal fun loadAd(type: Int, adId: String, delay: Boolean, l: AdStatusCallback?): AdRequest? {
        // 获取指定类型的加载许可
        val cachedAd = adPool[type]?.first
        // 没有可用许可且不强制加载时不创建请求
        if ((cachedAd == null || !cachedAd.tryAcquire()) && !delay) {
            // Without a free permit, a caller passing delay = false gets null. With delay = true,
            // the request is built anyway without holding a permit.
            return null
        }
        val myListener = object : AdRequestListener {
            override fun onClick() {

            }

            // Removing the request from the queue keeps isAdLoaded and the preload checks from
            // counting a released ad.
            override fun onRelease(self: AdRequest) {
                // 从广告队列中移除
                adPool[type]?.second?.remove(self)
                recoverRetry()
            }

            override fun onFailed(errNo: Int) {
                // 更新广告加载状态
                updateState(errNo)
                // The loader is woken after the remote retry interval, and the failed load's
                // permit is returned.
                wakeup(type, FirebaseRepository.getInstance().retryInterval)
                val cachedAd1 = adPool[type]?.first
                disposeAd(cachedAd1)

                // A normal failure adds 1 to this type's counter. Once five consecutive code-5
                // results have been seen, or for codes 3, 6 and 7, the counter jumps by
                // admobErrorMax. checkSource then rejects the type, and shouldPreloadAd stops
                // returning true for it.
                if (failCount.get() < 5  && errNo != 3 && errNo != 6 && errNo != 7) {
                    increaseFailCount(type)
                } else {
                    // 连续失败过多或特定错误码时直接计满失败次数
                    increaseFailCount(type, AppComponents.admobErrorMax)
                }
            }

            override fun onLoaded(self: AdRequest) {
                // 重置计数
                adPool[type]?.third?.set(0)
                recoverRetry()
                // Only group-0 successes clear the global streak that shouldPreloadAd checks for
                // group 0.
                if (getAdGroup(type) == 0) {
                    failCount.getAndSet(0)
                }
            }

            override fun onDismiss() {
                // 广告已关闭
                wakeup()
                // 广告已关闭，则释放资源
                val cachedAd1 = adPool[type]?.first
                // Reopening canShowAd here lets the next showInterstitialAd call go ahead.
                disposeAd(cachedAd1)
                canShowAd.compareAndSet(false, true)
                BoosterApp.backgroundEnabled.set(false)
            }
        }
        // Types 11–14 become interstitials, 15 native, 16 and 17 rewarded. Any other type throws
        // before anything is queued.
        val ad = when (type) {
            11, 12, 13, 14 -> {
                AdmobInterstitial(type, adId).apply {
                    addListener(myListener)
                }
            }
            15 -> {
                AdmobNativeAd(type, adId).apply {
                    addListener(myListener)
                }
            }
            16 -> {
                AdmobRewardedAd(type, adId).apply {
                    addListener(myListener)
                }
            }

            17 -> {
                RewardedAd(type, adId).apply {
                    addListener(myListener)
                }
            }
            else -> throw IllegalArgumentException("Can not find type=${type} ad's request, if it's a new type please add this type of request in MyAdRequest.class by your own!")
        }
        ad.addListener(l)
        // 加入广告队列
        adPool[type]?.second?.offer(ad)
        return ad
    }

    /**
     * A type counts when its queue has a ready or loading request. With includeDefaultType set, a
     * showing request also counts. The result is the number of such types.
     */
    private fun countReadyAds(types: List<Int>, includeDefaultType: Boolean): Int {
        val aps = ArrayList<Int>()
        for (type in types) {
            val hasCache = (adPool[type]?.second?.size ?: 0) > 0
            if (isAdLoaded(type)
                || (hasCache && adPool[type]?.second?.any { it.isLoading() } == true)
                || (includeDefaultType && hasCache && adPool[type]?.second?.any { it.isShowing() } == true)
            ) {
                aps.add(type)
            }
        }
        return aps.size
    }

    suspend fun shouldPreloadAd(type: Int): Boolean {
        //如果广告点击次数达到限制值，不请求广告
        val adCondition = AppComponents.adClickCount()
        // The click cap comes from remote config, then from the default string, and finally 5. For
        // example, 5 recorded clicks against a cap of 5 stops preloading.
        val admob_ad_count = FirebaseRepository.getInstance().remoteConfig?.run {
            getLong("admob_click_max")
        } ?: FirebaseRepository.getInstance().defaultValues["admob_click_max"]?.toLongOrNull() ?: 5L
        if (adCondition >= admob_ad_count.toInt()) {
            return false
        }

        if (getAdGroup(type) == 0) {
            // 连续失败达到5次时直接过滤
            if (failCount.get() >= 5)
                return false
        }

        val isBoosterRunning = BoosterManager.instance.isStarted()
        // Records whether the booster is running; types 12, 14 and 15 need this flag before they
        // can be preloaded.
        preloading.getAndSet(isBoosterRunning)

        if (!preloadEnabled.get())
            return false

        var isAllPreloadAdsLoaded = false
        when (type) {
            11, 12, 13, 14 -> {
                // If any interstitial type already has a ready or loading request, no interstitial
                // type is preloaded.
                isAllPreloadAdsLoaded = countReadyAds(listOf(11, 13, 12, 14), false) >= 1
            }
        }

        isAllPreloadAdsLoaded = when (type) {
            15 -> countReadyAds(listOf(15), true) >= 1
            else -> isAllPreloadAdsLoaded
        }

        if (isAllPreloadAdsLoaded)
            return false

        val realType = when {
            getAdGroup(type) == 2 -> {
                type
            }

            else -> {
                // Group-0 and group-1 types are mapped by their last digit to a type from 11 to 15
                // through checkSource. A result other than the input type (for example, 21 maps to
                // 11) or null ends with false.
                when (type % 10) {
                    1 -> {
                        checkSource(11, 2, false)
                    }

                    2 -> {
                        checkSource(12, 2, false)
                    }
                    3 -> {
                        checkSource(13, 2, true)
                    }
                    4 -> {
                        checkSource(14, 2, true)
                    }

                    5 -> {
                        checkSource(15, 1, true)
                    }
                    else -> type
                }
            }
        }

        // 避免类型为null
        if (realType == null)
            return false

        if (realType != type) {
            return false
        }

        // 能取得加载许可时才检查是否需要预加载
        val semaphore = adPool[realType]?.first
        // Taking and at once returning the permit tests whether a load is in progress without
        // keeping the permit.
        if (semaphore != null && semaphore.tryAcquire()) {
            // 立即释放刚取得的许可
            disposeAd(adPool[realType]?.first)

            // 已有缓存的广告则不加载
            if (adPool[realType]?.second?.peek() != null) {
                return false
            }

            // Only types 12, 14 and 15 can yield true, and only while the booster runs, nothing is
            // queued and the per-type failure count is below admobErrorMax.
            if (realType == 15 || realType == 14 || realType == 12) {
                if (!preloading.get()) {
                    return false
                }
                // 无缓存，连续错误次数未达上限
                if (getFailCount(realType) < AppComponents.admobErrorMax &&
                    adPool[realType]?.second?.peek() == null
                ) {
                    return true
                }
            }
        }
        return false
    }

    private fun checkSource(type: Int, source: Int, inclusive: Boolean): Int? {
        val count = getFailCount(type)
        // Once the type's count reaches admobErrorMax, every check logs an ad_error_request
        // analytics event tagged with source.
        if (count >= AppComponents.admobErrorMax) {
            val params = Bundle()
            params.putInt("source", source)
            FirebaseRepository.getInstance().analytics?.logEvent("ad_error_request", params)
        }
        // With a maximum of 3 and a count of 3, the inclusive check still returns the type, while
        // the exclusive check returns null.
        return when (inclusive) {
            true -> count <= AppComponents.admobErrorMax
            false -> count < AppComponents.admobErrorMax
        }.let {
            when (it) {
                true -> type
                else -> null
            }
        }
    }

    suspend fun shouldPreloadAds(): Boolean {
        // map runs shouldPreloadAd for every preload type before any result is read, so each
        // call's side effects (the preloading flag and permit probes) happen for all types.
        val ss = PRELOAD_AD_TYPES.map {
            shouldPreloadAd(it)
        }
        for (s in ss) {
            if (s) {
                return true
            }
        }
        return false
    }

    fun showInterstitialAd(type: Int, activity: Activity, dismissController: AdStatusCallback?): AdRequest? {
        var ad: AdRequest? = null

        // 执行广告逻辑
        if (isReleaseAdsSwitchOn() && canShowAd.get()) runBlocking(Dispatchers.Main.immediate) {
            val adRequests = ArrayList<AdRequest>()

            // Ready requests are gathered from all four interstitial types, whichever type the
            // caller asked for.
            for (requestId in listOf(12, 13, 11, 14)) {
                adPool[requestId]?.second?.filter { m ->
                    m.isReady()
                }?.let { with(AppUtils) { it.empty2Null() } }?.let { adRequests.addAll(it) }
            }

            // 打乱后按优先级排序
            Collections.shuffle(adRequests)
            adRequests.sortWith(priorityComparator)

            ad = adRequests.firstOrNull()

            ad?.apply {
                addListener(dismissController)
                show(type = type, activity = activity)

                ad?.let {
                    // 展示状态锁
                    canShowAd.compareAndSet(true, false)
                    // Leaving the app while the ad is up (its click opens another app) counts as a click.
                    BoosterApp.backgroundEnabled.set(true)
                }
            }
        }

        if (ad == null) {
            // 如果没有加载上广告
            dismissController?.onDismiss()
        }
        return ad
    }


    /**
     * 在限定时间内循环加载插屏广告，直到有广告就绪或超时
     */
    suspend fun startLoadInterstitialAdsUntil(milli: Long) {
        if (!isReleaseAdsSwitchOn()) {
            return
        }
        // 准备要加载的广告
        val tasks = listOf(
            Triple(AtomicInteger(0), 11, getAdId(11)),
            Triple(AtomicInteger(0), 13, getAdId(13)),
        ).toMutableList()

        var status: Int = -1
        var request: AdRequest? = null
        val start = System.currentTimeMillis()

        // 延迟一段时间
        delay(2000L)

        var finished = false
        while (!finished && System.currentTimeMillis() - start < milli) {
            // Each round uses a fresh callback that writes the status code, then detaches from the
            // request.
            val callback = object : AdStatusCallback() {
                override fun onStatusChanged(code: Int) {
                    status = code
                    request?.removeListener(this)
                }
            }

            // 选择加载次数最少的广告
            val requiredAgedAd = tasks.toMutableList().minByOrNull {
                it.first.get()
            }!!

            // delay = true forces a request even when no permit is free.
            request = loadAd(requiredAgedAd.second, requiredAgedAd.third, true, callback)

            var retryTimes = 0
            var waitTimes = 0
            checkLoop@ while (retryTimes <= 3 && waitTimes < 5) {
                when (status) {
                    // Code 5 waits one retry interval and counts an attempt. Code 1 counts an
                    // attempt without waiting. Code 2 waits without counting. After any of these,
                    // the next round loads again.
                    5 -> {
                        delay(FirebaseRepository.getInstance().retryInterval)
                        requiredAgedAd.first.getAndIncrement()
                        status = -1
                        break@checkLoop
                    }
                    1 -> {
                        requiredAgedAd.first.getAndIncrement()
                        status = -1
                        break@checkLoop
                    }
                    2 -> {
                        delay(FirebaseRepository.getInstance().retryInterval)
                        status = -1
                        break@checkLoop
                    }
                    else -> {
                        // With no status yet, the loop polls every 200 ms and stops once type 11
                        // or 13 has a ready ad or the time is up.
                        delay(200L)
                        val anyLoaded = tasks.map { it.second }.map { isAdLoaded(it) }.any { it }
                        if (anyLoaded || System.currentTimeMillis() - start > milli) {
                            finished = true
                            break@checkLoop
                        }
                    }
                }
            }
        }
    }


    /**
     * 唤醒广告加载器
     */
    fun wakeup(type: Int = -1, delay: Long = 0) {
        GlobalScope.launch {
            // After the delay, whatever job is held in wakeupJob is cancelled, with the type
            // recorded first. Type -1 from onDismiss means no specific type, and if no job is
            // held, nothing happens.
            kotlinx.coroutines.delay(delay)
            wakeupJob?.type = type
            wakeupJob?.job?.cancel(CancellationException())
        }
    }

    /**
     * 释放广告加载许可
     */
    fun disposeAd(queue: Semaphore?): Boolean {
        var released = false
        try {
            // The permit is released only when none is free, so a single-permit semaphore returns
            // to 1 and is never released twice. A null semaphore or a failing release gives false.
            if ((queue?.availablePermits ?: -1) == 0) {
                queue?.release()
                released = true
            }
        } catch (ignored: Exception) {
        }
        return released
    }

    /**
     * 广告类型分组：10..19 为 0，20..29 为 1，其余为 2
     */
    fun getAdGroup(type: Int): Int {
        // Types 10–19 give 0 and 20–29 give 1; anything else gives 2. For example, 15 gives 0, 23
        // gives 1, and 5 or 31 gives 2.
        return if (10 > type || 19 < type) {
            if (20 > type || 29 < type) 2 else 1
        } else {
            0
        }
    }

    companion object {
        val PRELOAD_AD_TYPES = arrayListOf(11, 13, 12, 14, 15, 16, 17)

        val COUNTRY_CODES = arrayListOf(
            "US", "GB", "SA", "FR", "NL", "NG", "BD", "SG", "JP",
            "DE", "NP", "PK", "PL", "AE", "MM", "IN", "DZ", "PH", "EG", "UA", "LT", "ID", "IQ", "YE", "TR", "IR"
        )

        @get:JvmName("instance")
        val instance by lazy { AdsRepository() }

        @JvmStatic
        fun getInstance(): AdsRepository {
            return instance
        }
    }

}
