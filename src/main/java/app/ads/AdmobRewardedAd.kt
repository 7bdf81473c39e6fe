/*
 * Loads and shows one AdMob rewarded ad for a given type and unit id, and reports progress to the
 * registered AdRequest listeners. Construction registers a network observer and starts loadAd at
 * once. The load callback either sets adState to loaded, or retries, waits for a usable network,
 * or gives up, depending on the error code. show needs an Activity and a RewardedAdShowListener.
 * Once the ad closes or fails to show, the class stops observing the network and releases and
 * removes every listener.
 */
package app.ads

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.analysis2.AdmobShowJob
import app.analysis2.AnalysisRepository
import app.analysis2.BuryPoint
import app.booster.BoosterManager
import app.datasource.DeviceParams
import app.datasource.MemStore
import app.datasource.net.NetworkMonitor
import com.google.android.gms.ads.AdRequest
import com.miderex.gamebooster.BoosterApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Admob激励广告
 */
class AdmobRewardedAd(
    private val adType: Int,
    private val adId: String
) :
    app.ads.AdRequest {
    /**
     * Load state: 0 before the first load, 1 while a request is in flight, 2 once loaded, and -1
     * after a failure or just before a retry. isReady and isLoading read it.
     */
    private var adState: Int
    /**
     * Counts no-fill failures (code 3) toward the limit of two. Code 1 and unknown codes set it
     * straight to 3, so the next check gives up.
     */
    private var retryCount: Int
    private val isShowing: AtomicBoolean
    private val listeners: MutableList<app.ads.AdRequest.AdRequestListener>
    /**
     * Capacity-one channel that wakes a retry stalled after more than five network-type failures.
     * The network observer offers into it.
     */
    private lateinit var loadedChannel: Channel<Boolean>
    /**
     * Holds the request start time while loading. It is overwritten with the elapsed milliseconds
     * once the load succeeds or fails, then reset for a retry.
     */
    private var loadStartTime: Long
    private var rewardedAd: RewardedAd
    private var vpnEnabled: Boolean
    /**
     * Country the last load was attributed to, exposed as country.
     */
    private var location: String

    /**
     * Keeps the click event to at most one log per instance, even if the reward callback fires
     * more than once.
     */
    private val rewardGranted = AtomicBoolean(false)

    private val networkCallback: Observer<Network> = object : Observer<Network> {
        override fun onChanged(network: Network?) {
            if (network == null) return
            // Lazily creates the shared ConnectivityManager with double-checked locking on the app
            // class, so concurrent callbacks create it once.
            if (BoosterApp.connectivityManager == null) {
                synchronized(BoosterApp::class.java) {
                    if (BoosterApp.connectivityManager == null) {
                        val systemService = MemStore.context?.getSystemService("connectivity")
                        BoosterApp.connectivityManager = systemService as? ConnectivityManager
                    }
                }
            }
            val networkCapabilities =
                BoosterApp.connectivityManager?.getNetworkCapabilities(network)
            // Only cellular, Wi-Fi, Ethernet or VPN transports count. A network with none of them,
            // or with no capabilities, leaves the counter and the channel untouched.
            val hasAvailableNetwork =
                (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
                        || networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                        || networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
                        || networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true)
            if (hasAvailableNetwork) {
                // Resetting failCount lets the next two-second retries run without waiting. offer
                // drops the value if the channel already holds one, so repeated callbacks never
                // block.
                failCount = 0
                this@AdmobRewardedAd.loadedChannel.offer(true)
            }
        }

    }
    /**
     * Failures with code 0 or 2 since the last usable-network signal. Above five, each retry first
     * waits on loadedChannel.
     */
    private var failCount: Int

    /**

     * @param adId 广告id
     */
    init {
        adState = 0
        retryCount = 0
        failCount = 0
        isShowing = AtomicBoolean(false)
        location = ""
        listeners = ArrayList()
        loadedChannel = Channel(1)
        loadStartTime = System.currentTimeMillis()
        vpnEnabled = BoosterManager.instance.isStarted()
        // Drains any value, so a later receive completes only after a fresh network signal.
        loadedChannel.poll()
        // The observer is registered before the first load, so a network change during that load
        // can already wake a stalled retry.
        NetworkMonitor.getInstance().networkLive.observeForever(networkCallback)
        rewardedAd = loadAd(adType, adId)
    }

    override fun isReady(): Boolean {
        // Ready only when a load has completed and no show has started since. A successful reload
        // clears isShowing again.
        return adState == 2 && !isShowing.get()
    }

    fun isExpired(): Boolean {
        return false
    }

    override fun addListener(listener: app.ads.AdRequest.AdRequestListener?) {
        // requireNotNull is inline, so the return in its lambda leaves addListener. A null
        // listener is ignored rather than thrown on, and duplicates are skipped.
        requireNotNull(listener) { return }
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun getType(): Int {
        return adType
    }

    override fun destroy() {
        NetworkMonitor.getInstance().networkLive.removeObserver(networkCallback)
        // Listeners are told to dismiss and then to release, but they stay in the list.
        getListenersCopy().forEach {
            it.onDismiss()
            it.onRelease(this)
        }
    }

    override fun show(
        adRootView: ViewGroup?,
        adSeq: Int,
        lifecycleOwner: Activity?,
        showListener: app.ads.AdRequest.RewardedAdShowListener?,
        singleShowPerSeq: Boolean,
        showCloseBtn: Boolean
    ) {
        // Showing a rewarded ad needs both an Activity to show on and a listener to receive the
        // reward, so a missing one is an error.
        if (lifecycleOwner == null || showListener == null) {
            throw IllegalStateException("can not use rewarded ad without activity and RewardedAdShowListener")
        }

        // Marks the ad as in use, so isReady turns false before the SDK opens it.
        isShowing.compareAndSet(false, true)
        getListenersCopy().forEach {
            it.onShown()
        }

        rewardedAd.show(lifecycleOwner, object: RewardedAdCallback() {
            override fun onRewardedAdClosed() {
                showListener.onAdClosed()

                // Closing ends this instance's use. The network observer is removed and each
                // listener is released and removed, iterating over a copy so removal is allowed.
                NetworkMonitor.getInstance().networkLive.removeObserver(networkCallback)
                getListenersCopy().forEach {
                    it.onRelease(this@AdmobRewardedAd)
                    removeListener(it)
                }
            }

            override fun onRewardedAdFailedToShow(errorCode: Int) {
                showListener.onAdShowFailed(errorCode)
                NetworkMonitor.getInstance().networkLive.removeObserver(networkCallback)
                getListenersCopy().forEach {
                    it.onRelease(this@AdmobRewardedAd)
                    removeListener(it)
                }
            }

            override fun onRewardedAdOpened() {
                showListener.onAdShown()

                val adId = adId
                BuryPoint.launch {
                    AdmobShowJob(adId).run()
                }
            }

            override fun onUserEarnedReward(rewardItem: RewardItem) {
                showListener.onUserEarnedReward(rewardItem)

                // Every reward is forwarded to the show listener, but the click is logged only for
                // the first one.
                if (rewardGranted.compareAndSet(false, true)) {
                    BuryPoint.admobClick(adId)
                }
            }
        })
    }

    fun isVpnEnabled(): Boolean {
        return vpnEnabled
    }

    override fun removeListener(listener: app.ads.AdRequest.AdRequestListener?) {
        listeners.remove(listener)
    }

    override fun isLoading(): Boolean {
        return adState == 1
    }

    override val country: String get() = location

    override fun isShowing() = isShowing.get()

    private fun loadAd(
        adType: Int,
        adId: String
    ): RewardedAd {
        adState = 1
        // BoosterApp.context must be set; a null context throws here.
        val newRewardedAd = RewardedAd(BoosterApp.context!!, adId)
        vpnEnabled = BoosterManager.instance.isStarted()
        // With the VPN running, the ad is attributed to the selected server's abbreviation in
        // upper case. It falls back to the device country when no server or abbreviation is set;
        // without the VPN the device country is used.
        location = if (vpnEnabled) {
            MemStore.selectedServer?.abbreviation?.uppercase(Locale.ENGLISH) ?: DeviceParams.countryCode
        } else {
            DeviceParams.countryCode
        }
        loadStartTime = System.currentTimeMillis()

        GlobalScope.launch(Dispatchers.Main) {
            // 随机延迟50~149ms
            val random = Random.nextLong(100) + 50
            delay(random)
            val adLoadCallback = object : RewardedAdLoadCallback() {
                override fun onRewardedAdLoaded() {
                    adState = 2
                    isShowing.getAndSet(false)
                    getListenersCopy()
                        .forEach {
                            it.onLoaded(this@AdmobRewardedAd)
                        }
                    // Counts loads per country: the cached counter is bumped only when its
                    // upper-cased country equals this load's location. Both parts of the pair must
                    // be non-null.
                    val adIdCache = AdsRepository.getInstance().adIdWrapper
                    if (adIdCache.first!!.uppercase(Locale.ENGLISH) == location) {
                        adIdCache.second!!.incrementAndGet()
                    }
                    // Turns the start time into elapsed milliseconds. For example, a load started
                    // at 10000 and finished at 10850 gives 850, which is logged with the fixed
                    // code 2019.
                    loadStartTime = System.currentTimeMillis() - loadStartTime
                    AnalysisRepository.getInstance()
                        .firebaseLogLoadingAdsEvent(adType, loadStartTime, 2019, location)
                }

                override fun onRewardedAdFailedToLoad(errorCode: Int) {
                    loadStartTime = System.currentTimeMillis() - loadStartTime
                    AnalysisRepository.getInstance()
                        .firebaseLogLoadingAdsEvent(adType, loadStartTime, errorCode, location)
                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        // NonCancellable keeps the delay and the channel wait running even if the
                        // surrounding job is cancelled.
                        withContext(NonCancellable) {
                            // Example: two no-fill failures raise retryCount to 1 and then 2, so
                            // the first is retried and the second gives up. Codes 0 and 2 leave
                            // retryCount as it is and keep retrying after 2 s. Code 1 and any
                            // other code give up at once. retryCount is never reset after a
                            // success.
                            when (errorCode) {
                                0, 2 -> {
                                    delay(2000)
                                    failCount++
                                }

                                1 -> {
                                    retryCount = 3
                                }

                                3 -> retryCount++

                                else -> retryCount = 3
                            }
                            if (failCount > 5) {
                                // After the sixth such failure failCount is 6, so this suspends
                                // until the network observer offers a value, which also resets
                                // failCount to 0.
                                loadedChannel.receive()
                            }
                            if (retryCount < 2) {
                                adState = -1
                                loadStartTime = System.currentTimeMillis()
                                // The retry replaces rewardedAd with a new instance, and loadAd
                                // sets adState back to 1.
                                rewardedAd = loadAd(adType, adId)
                            } else {
                                giveUp(errorCode)
                            }
                        }
                    }
                }
            }
            // If building or sending the request throws, it is tried once more after 3 s. A second
            // exception marks the ad as failed and releases the listeners.
            try {
                val adRequest = AdRequest.Builder().build()
                newRewardedAd.loadAd(adRequest, adLoadCallback)
            } catch (e: Exception) {
                //重试一次
                delay(3000)
                try {
                    val adRequest = AdRequest.Builder().build()
                    newRewardedAd.loadAd(adRequest, adLoadCallback)
                } catch (e1: Exception) {
                    giveUp(AdRequest.ERROR_CODE_INTERNAL_ERROR)
                }
            }
        }
        // Returned before the request is sent; the outcome arrives only through the callbacks.
        return newRewardedAd
    }

    /** Marks the ad as failed, stops watching the network and releases every listener with the error. */
    private fun giveUp(errorCode: Int) {
        adState = -1
        NetworkMonitor.getInstance().networkLive.removeObserver(networkCallback)
        getListenersCopy()
            .forEach {
                it.onRelease(this)
                it.onFailed(errorCode)
                removeListener(it)
            }
    }

    private fun getListenersCopy(): List<app.ads.AdRequest.AdRequestListener> {
        // Takes a snapshot so callbacks can remove listeners while it is iterated, without a
        // ConcurrentModificationException.
        return listeners.toList()
    }
}
