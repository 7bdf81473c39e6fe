/*
 * Wraps one AdMob rewarded ad per instance. Construction starts the load at once, and loadState
 * goes from 1 to 2 on success or to -1 on failure. Registered listeners hear the outcome through a
 * snapshot copy, so they can remove themselves during notification. show plays the loaded ad,
 * reports close, failure and reward to the caller's listener, and releases the registered
 * listeners afterwards.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import app.analysis2.AdmobShowJob
import app.analysis2.AnalysisRepository
import app.analysis2.BuryPoint
import app.analysis2.FirebaseEventLogTask
import app.booster.BoosterManager
import app.datasource.DeviceParams
import app.datasource.MemStore
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.miderex.gamebooster.BoosterApp
import com.miderex.sdk.exposed.model.Server
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class RewardedAd(private val slotId: Int, private val adId: String) : app.ads.AdRequest {
    private var loadedAd: com.google.android.gms.ads.rewarded.RewardedAd? = null

    private val listeners: MutableList<app.ads.AdRequest.AdRequestListener>
    /**
     * Read once at construction, so country keeps the mode even if the booster state changes
     * later.
     */
    private var serverMode = BoosterManager.instance.isStarted()
    /**
     * 0 means not started, 1 loading, 2 loaded and -1 failed.
     */
    private var loadState = 0
    /**
     * Set by show and cleared by onAdLoaded. While it is set, isReady is false.
     */
    private val showing = AtomicBoolean(false)
    /**
     * A copy is used so listeners can call removeListener while a notification loop is running.
     */
    val listenersSnapshot: List<app.ads.AdRequest.AdRequestListener>
        get() = listeners.toList()

    override fun isLoading(): Boolean {
        return loadState == 1
    }

    override fun isReady(): Boolean {
        return loadState == 2 && !showing.get()
    }

    fun isPremium(): Boolean {
        return false
    }

    fun isServerMode(): Boolean {
        return serverMode
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    override fun addListener(listener: app.ads.AdRequest.AdRequestListener?) {
        if (listener == null) {
            return
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: app.ads.AdRequest.AdRequestListener?) {
        listeners.remove(listener)
    }

    override fun getType(): Int {
        return slotId
    }

    override fun isShowing(): Boolean {
        return showing.get()
    }

    /**
     * Sends dismiss and release to every listener but does not remove them.
     */
    override fun destroy() {
        for (listener in listenersSnapshot) {
            listener.onDismiss()
            listener.onRelease(this)
        }
    }

    /**
     * Example: in server mode, abbreviation "us" gives "US". With no selected server or no
     * abbreviation, it falls back to the device country code. Locale.ENGLISH keeps the case
     * mapping the same on every device locale.
     */
    override val country: String get() {
        val params = DeviceParams
        var locale: String
        if (serverMode) {
            val server: Server? = MemStore.selectedServer
            val abbreviation = server?.abbreviation
            locale = if (abbreviation != null) abbreviation.toUpperCase(
                Locale.ENGLISH
            ) else params.countryCode
        } else {
            locale = params.countryCode
        }
        return locale
    }

    /**
     * Guards the reward report so that it is sent at most once for this instance.
     */
    var rewardGranted: AtomicBoolean = AtomicBoolean(false)

    override fun show(
        viewGroup: ViewGroup?,
        i: Int,
        activity: Activity?,
        adShowListener: app.ads.AdRequest.RewardedAdShowListener?,
        firstFlag: Boolean,
        secondFlag: Boolean
    ) {
        if (activity == null || adShowListener == null) {
            throw IllegalStateException("can not use rewarded ad without activity and RewardedAdShowListener")
        }
        // showing is set before the null check, so a call with no loaded ad still leaves isReady
        // false.
        showing.compareAndSet(false, true)
        val ad = loadedAd
        if (ad != null) {
            for (listener in listenersSnapshot) {
                listener.onShown()
            }
            // A weak reference keeps the caller's listener from being held by the ad callbacks.
            // Once the listener is collected, its calls are skipped.
            val reference = WeakReference(adShowListener)
            ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    val listener1 = reference.get()
                    listener1?.onAdClosed()
                    // After dismissal each registered listener is released and removed, so later
                    // callbacks do not reach it.
                    for (listener in listenersSnapshot) {
                        listener.onRelease(this@RewardedAd)
                        removeListener(listener)
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    val listener1 = reference.get()
                    listener1?.onAdShowFailed(adError.code)
                    for (listener in listenersSnapshot) {
                        listener.onRelease(this@RewardedAd)
                        removeListener(listener)
                    }
                    // A failed show is also counted by the repository for this slot and logged as
                    // an event on the IO scope.
                    AdsRepository.getInstance().recordShowFailure(slotId)
                    AnalysisRepository.getInstance()
                    GlobalScope.launch(MemStore.ioScope) {
                        FirebaseEventLogTask("showFullScreenFailed")()
                    }
                }

                override fun onAdShowedFullScreenContent() {
                    reference.get()?.onAdShown()
                    // A successful show is recorded for the ad unit id in the background.
                    BuryPoint.launch {
                        AdmobShowJob(adId).run()
                    }
                }
            })
            ad.show(activity, object : OnUserEarnedRewardListener {
                override fun onUserEarnedReward(rewardItem: com.google.android.gms.ads.rewarded.RewardItem) {
                    reference.get()?.onUserEarnedReward(rewardItem)
                    // Only the first reward on this instance triggers the click report.
                    if (rewardGranted.compareAndSet(false, true)) {
                        BuryPoint.admobClick(adId)
                    }
                }
            })
        }
    }

    /**
     * The load starts during construction, and listeners added before the callback arrives still
     * receive the result.
     */
    init {
        listeners = ArrayList()
        val adRequest = AdRequest.Builder().build()
        // The start time is used by both callbacks to compute load duration.
        val currentTimeMillis = System.currentTimeMillis()
        // The !! throws if the application context is not yet available.
        val context: Context = BoosterApp.getAppContext()!!
        val loadingAdCallback: com.google.android.gms.ads.rewarded.RewardedAdLoadCallback = object : com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                loadState = -1
                val elapsed = System.currentTimeMillis() - currentTimeMillis
                AnalysisRepository.getInstance().firebaseLogLoadingAdsEvent(
                    slotId,
                    elapsed,
                    loadAdError.code,
                    country
                )
                for (listener in listenersSnapshot) {
                    // Maps the AdMob code before passing it on. Example: 3 becomes 1, 0 becomes 5,
                    // and any other code, such as 2, becomes 2.
                    listener.onFailed(
                        when (loadAdError.code) {
                            0 -> 5
                            3 -> 1
                            else -> 2
                        }
                    )
                    // Listeners are released and removed after a failure, so this request notifies
                    // them only once.
                    listener.onRelease(this@RewardedAd)
                    removeListener(listener)
                }
            }

            override fun onAdLoaded(rewardedAd: com.google.android.gms.ads.rewarded.RewardedAd) {
                loadedAd = rewardedAd
                showing.getAndSet(false)
                loadState = 2
                for (listener in listenersSnapshot) {
                    listener.onLoaded(this@RewardedAd)
                }
                // Success is logged with the same event as failures, with 2019 passed in the
                // error-code position.
                AnalysisRepository.getInstance().firebaseLogLoadingAdsEvent(
                    slotId,
                    System.currentTimeMillis() - currentTimeMillis,
                    2019,
                    country
                )
            }
        }
        // The state is set before load is called, so isLoading is true until a callback overwrites
        // it.
        loadState = 1
        com.google.android.gms.ads.rewarded.RewardedAd.load(context, adId, adRequest, loadingAdCallback)
    }
}
