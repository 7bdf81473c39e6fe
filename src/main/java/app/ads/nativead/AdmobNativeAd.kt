/*
 * Wraps one AdMob unified native ad request behind the app's AdRequest interface. Construction
 * schedules a load on the main dispatcher after a short random delay, and the loader callback
 * stores the ad and notifies registered listeners. show() inflates a layout, synchronously in
 * debug mode or otherwise through AsyncLayoutInflater and InflateCallback, and hands the view to
 * NativeAdViewBinder; it then marks the ad rendered so isReady turns false. When the bound view
 * detaches, AttachStateListener calls destroy, which notifies listeners and releases the native
 * ad. Every listener dispatch iterates over a copy from getListeners, so listeners can remove
 * themselves mid-dispatch.
 */
package app.ads.nativead

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.asynclayoutinflater.view.AsyncLayoutInflater

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.miderex.gamebooster.BoosterApp
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

import app.ads.CoroutineUtils
import app.analysis2.BuryPoint
import app.booster.BoosterManager
import app.datasource.DeviceParams
import app.datasource.MemStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.random.Random

import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class AdmobNativeAd(private val adType: Int, adId: String) : app.ads.AdRequest {
    
    /**
     * Captured once at construction; decides whether the country label comes from the selected
     * server or from the device.
     */
    private val isServerAware = BoosterManager.instance.isStarted()
    private var adNativeUnifiedAd: UnifiedNativeAd? = null
    
    private val listeners: MutableList<app.ads.AdRequest.AdRequestListener> = ArrayList()
    /**
     * Guards click reporting so BuryPoint.admobClick fires at most once per instance, even if the
     * SDK reports several clicks.
     */
    private val clicked = AtomicBoolean(false)
    /**
     * Set by show(); once true, isReady reports false and isShowing reports true, so an instance
     * reports ready at most until its first show.
     */
    private val rendered = AtomicBoolean(false)
    private val attachListener: AttachStateListener = AttachStateListener(this)
    /**
     * Starts true because init schedules the load; it is cleared on a successful load or on a
     * reported load failure.
     */
    private var isLoading: Boolean = true
    /**
     * Assigned inside the coroutine launched from init, so country returns the initial value until
     * that coroutine runs.
     */
    private var serverName: String = ""

    private var isAdLoaded = false

    fun isServerAware() = this.isServerAware

    override fun isLoading() = this.isLoading

    /**
     * Ready means a loaded ad that has not been rendered yet; a failed load leaves isAdLoaded
     * false, so it never becomes ready.
     */
    override fun isReady() = isAdLoaded && !rendered.get()

    override fun isShowing(): Boolean = rendered.get()

    /**
     * 原生广告不存在占位
     */
    override fun isPlaceholder() = false

    override val country: String get() = this.serverName

    override fun getType() = this.adType

    override fun addListener(requestListener: app.ads.AdRequest.AdRequestListener?) {
        if (requestListener == null) return
        // Duplicate registrations are ignored, and a null listener is dropped before this check.
        if (!listeners.contains(requestListener)) {
            listeners.add(requestListener)
        }
    }

    /**
     * Each listener gets onDismiss and then onRelease before the native ad is destroyed and the
     * reference cleared, so a later show() renders nothing.
     */
    override fun destroy() {
        getListeners().forEach {
            listener -> listener.onDismiss()
            listener.onRelease(this@AdmobNativeAd)
        }
        adNativeUnifiedAd?.destroy()
        adNativeUnifiedAd = null
    }

    override fun removeListener(requestListener: app.ads.AdRequest.AdRequestListener?) {
        listeners.remove(requestListener)
    }

    init {
        var loadStartTime = System.currentTimeMillis()
        val adLoaderBuilder = AdLoader.Builder(BoosterApp.app(), adId)
            .forUnifiedNativeAd { nativeAd ->
                this.adNativeUnifiedAd = nativeAd
                // Listeners receive onLoaded before isAdLoaded is set, so a listener calling
                // isReady synchronously inside onLoaded still sees false.
                getListeners().forEach { listener -> listener.onLoaded(this@AdmobNativeAd) }
                isAdLoaded = true
                isLoading = false
            }
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    if (clicked.compareAndSet(false, true)) {
                        BuryPoint.admobClick(adId)
                    }
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                }

                override fun onAdFailedToLoad(code: Int) {
                    isLoading = false
                    // SDK error codes are mapped to the app's failure codes: 0 becomes 5, 3
                    // becomes 1, and any other code, for example 2, becomes 2; each listener is
                    // then released.
                    getListeners().forEach { listener ->
                        listener.onFailed(
                            when (code) {
                                0 -> 5
                                3 -> 1
                                else -> 2
                            }
                        )
                        listener.onRelease(this@AdmobNativeAd)
                    }
                    adNativeUnifiedAd?.destroy()
                    adNativeUnifiedAd = null
                    loadStartTime = System.currentTimeMillis() - loadStartTime
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }

                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                }
            })
        val adOptionsBuilder = NativeAdOptions.Builder()
        adOptionsBuilder.setMediaAspectRatio(2)
        adOptionsBuilder.setAdChoicesPlacement(0)
        val adOptions = adOptionsBuilder.build()
        //加载广告请求
        val adLoader = adLoaderBuilder.withNativeAdOptions(adOptions).build()
        GlobalScope.launch(Dispatchers.Main) {
            val deviceParams = DeviceParams
            // With a selected server, its abbreviation is upper-cased using an English locale; a
            // missing server or abbreviation falls back to the device country code.
            serverName = if (isServerAware) {
                MemStore.selectedServer?.abbreviation?.toUpperCase(Locale.ENGLISH) ?: deviceParams.countryCode
            } else deviceParams.countryCode
            // 插入随机延迟递延加载请求
            delay(Random.nextLong(100) + 50L)
            // The delay before this call is 50 to 149 ms, because nextLong(100) returns a value
            // from 0 to 99.
            safeLoadAds(adLoader)
        }
    }

    /**
     * Calls loadAd once; only if that call throws does it wait three seconds and try again, and a
     * second exception dismisses and releases every listener. Failures the SDK reports
     * asynchronously reach onAdFailedToLoad instead and are not retried here.
     */
    suspend fun safeLoadAds(adLoader: AdLoader?) {
        if (adLoader == null) return
        try {
            adLoader.loadAd(AdRequest.Builder().build())
            return
        } catch (e: Exception) {
            // 首次请求失败，等待后重试一次
            delay(3000L)
        }
        if (adLoader != null) {
            try {
                adLoader.loadAd(AdRequest.Builder().build())
            } catch (e: Exception) {
                getListeners().forEach {
                    it.onDismiss()
                    it.onRelease(this@AdmobNativeAd)
                }
            }
        }
    }

    /**
     * 返回监听器列表的副本，遍历时不受增删影响
     */
    fun getListeners() = listeners.toList()

    /**
     * 展现广告
     */
    override fun show(parent: ViewGroup?,
                      adType: Int,
                      activity: Activity?,
                      showCallback: app.ads.AdRequest.RewardedAdShowListener?,
                      debug: Boolean,
                      noListener: Boolean) {
        // When no ad is held, nothing is inflated or announced, yet rendered is still set below,
        // so isReady stays false afterwards.
        adNativeUnifiedAd?.let { nativeAd ->
            if (debug) {
                // Debug mode inflates on the calling thread; the view is inflated even with a null
                // parent but is bound only when the parent is non-null.
                val inflater = LayoutInflater.from(parent?.context)
                nativeAd.videoController.hasVideoContent()
                val layout = if (adType == 6) R.layout.item_usage_ads4 else -1
                val adView = inflater.inflate(layout, parent, false)
                    .findViewById<View>(R.id.ad_view) as UnifiedNativeAdView
                if (parent != null) {
                    NativeAdViewBinder.bindAdView(adType, parent, adView, nativeAd, noListener, attachListener)
                }
            } else if (parent != null) {
                // 异步加载广告布局，避免阻塞主线程
                val asyncInflater = AsyncLayoutInflater(parent.context)
                nativeAd.videoController.hasVideoContent()
                val layout = if (adType == 6) R.layout.item_usage_ads4 else -1
                // AsyncLayoutInflater delivers the result to InflateCallback on the main thread
                // later, so the onShown calls below fire before this view is actually bound.
                asyncInflater.inflate(layout, parent,
                    InflateCallback(nativeAd, this@AdmobNativeAd, debug, parent, adType, noListener))
            }
            getListeners().forEach {
                listener -> listener.onShown()
            }
        }

        rendered.getAndSet(true)
    }

    /**
     * Admob原生广告渲染
     */
    class InflateCallback(private val ad: UnifiedNativeAd,
                          private val admob: AdmobNativeAd,
                          recyclerView: Boolean,
                          private val parent: ViewGroup?,
                          private val index: Int,
                          private val noListener: Boolean
    ) : AsyncLayoutInflater.OnInflateFinishedListener {
        /**
         * Binds into the parent captured at show() time rather than the parent passed to this
         * callback.
         */
        override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
            val adView = view.findViewById<View>(R.id.ad_view) as UnifiedNativeAdView
            this@InflateCallback.parent?.run {
                NativeAdViewBinder.bindAdView(index, this, adView, ad, noListener, admob.attachListener)
            }
        }
    }

    /**
     * 广告视图离开窗口时销毁广告
     */
    class AttachStateListener(private val admob: AdmobNativeAd) : View.OnAttachStateChangeListener {
        /**
         * Ties the ad's lifetime to the view; the listener unregisters itself, so a later reattach
         * and detach does not call destroy again.
         */
        override fun onViewDetachedFromWindow(v: View) {
            admob.destroy()
            v?.removeOnAttachStateChangeListener(this)
        }

        override fun onViewAttachedToWindow(v: View) {}

    }
}
