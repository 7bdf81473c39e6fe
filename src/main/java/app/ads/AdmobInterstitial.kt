/*
 * Wraps a Google Mobile Ads interstitial behind the app's AdRequest interface, loading it as soon
 * as it is constructed and passing its lifecycle events on to registered listeners. The
 * constructor records the booster state and a country label, builds the ad with an AdListener
 * attached, then launches StartLoadAdJob on the main dispatcher, which calls safeLoadAds after a
 * short random delay. The loaded and showing flags feed isReady. On close, on a load failure or
 * when show gets no activity, each listener receives onDismiss and onRelease and is then removed.
 * Every loop runs over the copy from getListeners, so removing a listener inside forEach does not
 * disturb the iteration.
 */
package app.ads

import android.app.Activity
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.miderex.gamebooster.BoosterApp
import app.analysis2.BuryPoint
import app.booster.BoosterManager
import app.datasource.DeviceParams
import app.datasource.MemStore
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdmobInterstitial(
    private val type: Int,
    private val adId: String
) : app.ads.AdRequest {

    companion object {
        const val NONE = 0
    }

    /**
     * Set to true by show and cleared when the ad closes; while it is true, isReady returns false.
     */
    private val showing = AtomicBoolean(false)
    private val clicked = AtomicBoolean(false)
    private var loaded = false
    /**
     * Stays true until the first load outcome; both onAdLoaded and the error-code failure path set
     * it to false.
     */
    private var idle = true
    /**
     * Country label that the country property returns; it is filled in near the end of init.
     */
    private var title = ""
    private var enabled = false


    /**
     * addListener ignores null and duplicate entries, so each listener appears at most once.
     */
    private val listeners = ArrayList<app.ads.AdRequest.AdRequestListener>()
    private var interstitialAd: InterstitialAd? = null

    init {
        enabled = BoosterManager.instance.isStarted()

        val fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                getListeners().forEach {
                    it.onDismiss()
                    it.onRelease(this@AdmobInterstitial)
                    removeListener(it)
                }
                showing.getAndSet(false)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                getListeners().forEach {
                    it.onDismiss()
                    it.onRelease(this@AdmobInterstitial)
                    removeListener(it)
                }
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()

            }
        }

        //--- load start ts ---
        var loadTimeConsuming = System.currentTimeMillis()

        interstitialAd = InterstitialAd(BoosterApp.app).apply {
            adUnitId = this@AdmobInterstitial.adId
        }

        interstitialAd?.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                // compareAndSet lets only the first click on this instance report to
                // BuryPoint.admobClick; later clicks are not reported.
                if (clicked.compareAndSet(false, true)) BuryPoint.admobClick(
                    this@AdmobInterstitial.adId
                )
            }

            override fun onAdClosed() {
                super.onAdClosed()
                getListeners().forEach {
                    it.onDismiss()
                    it.onRelease(this@AdmobInterstitial)
                    removeListener(it)
                }
                showing.getAndSet(false)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
            }

            override fun onAdImpression() {
                super.onAdImpression()

            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()

            }

            override fun onAdLoaded() {
                super.onAdLoaded()

                // Listeners are notified before loaded is set, so a call to isReady from inside
                // onLoaded still returns false.
                getListeners().forEach {
                    it.onLoaded(this@AdmobInterstitial)
                }
                idle = false
                loaded = true

                loadTimeConsuming = System.currentTimeMillis() - loadTimeConsuming
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                // Nulling the ad makes the later safe calls in show and safeLoadAds do nothing.
                interstitialAd = null
                idle = false
                getListeners().forEach {
                    it.onFailed(
                        when (errorCode) {
                            AdRequest.ERROR_CODE_INTERNAL_ERROR -> 5
                            AdRequest.ERROR_CODE_NO_FILL -> 1
                            else -> 2
                        }
                    )
                    it.onRelease(this@AdmobInterstitial)
                    removeListener(it)
                }
                loadTimeConsuming = System.currentTimeMillis() - loadTimeConsuming
            }
        }

        enabled = BoosterManager.instance.isStarted()
        // When the booster is started, this uses the selected server's abbreviation in upper case
        // with the English locale, e.g. "us" becomes "US"; if the booster is off, or there is no
        // server or abbreviation, it falls back to DeviceParams.countryCode.
        title = DeviceParams.run {
            if (enabled) MemStore.selectedServer?.abbreviation?.uppercase(Locale.ENGLISH) ?: countryCode
            else countryCode
        }
        //--- start job ---
        GlobalScope.launch(Dispatchers.Main) {
            StartLoadAdJob(adInstance = this@AdmobInterstitial).invoke()

        }
    }

    override fun isReady(): Boolean {
        // True only after a successful load and while the ad is not on screen.
        return loaded && !showing.get()
    }

    override fun addListener(listener: app.ads.AdRequest.AdRequestListener?) {
        if (null == listener) return

        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun destroy() {
        // Notifies every listener but leaves it registered, unlike the other dismissal paths.
        getListeners().forEach {
            it.onDismiss()
            it.onRelease(this@AdmobInterstitial)
        }
    }

    override fun getType(): Int {
        return type
    }

    fun isRewarded(): Boolean {
        return false
    }

    override val country: String get() {
        return title
    }

    override fun show(
        container: ViewGroup?,
        options: Int,
        activity: Activity?,
        listener: app.ads.AdRequest.RewardedAdShowListener?,
        bmc: Boolean,
        buy: Boolean
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // A missing activity is handled like a dismissal, so listeners are released without
            // anything being shown.
            if (null == activity) {
                getListeners().forEach {
                    it.onDismiss()
                    it.onRelease(this@AdmobInterstitial)
                    removeListener(it)
                }
                return@launch
            }

            interstitialAd?.show()
            // The flag is set right after the show request, so isReady stays false until a close
            // callback clears it.
            showing.getAndSet(true)

            getListeners().forEach {
                it.onShown()
            }
        }
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    override fun removeListener(listener: app.ads.AdRequest.AdRequestListener?) {
        listeners.remove(listener)
    }

    fun isIdle(): Boolean {
        return idle
    }

    override fun isShowing(): Boolean {
        return showing.get()
    }

    fun getListeners(): List<app.ads.AdRequest.AdRequestListener> {
        return listeners.toList()
    }

    suspend fun safeLoadAds() {
        try {
            // If loadAd throws, the load is tried once more after 3 seconds; if that also throws,
            // listeners are dismissed and released. Load failures that the SDK reports arrive
            // through onAdFailedToLoad, not here.
            interstitialAd?.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
            delay(3000)
            try {
                interstitialAd?.loadAd(AdRequest.Builder().build())
            } catch (e: Exception) {
                getListeners().forEach {
                    it.onDismiss()
                    it.onRelease(this)
                    removeListener(it)
                }
            }
        }
    }
}
