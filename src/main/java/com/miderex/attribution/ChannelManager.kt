/*
 * Stores the caller's settings in AttributionState, starts ChannelRepository once, and exposes
 * lazy Deferred tasks that each query one attribution source and yield a Bundle or null. Every
 * task reads AttributionState when it first runs, so init must have set the context, config and
 * listener before any task is started or awaited. Each non-null bundle carries a channel type, a
 * channel and a leftover time: the configured timeout minus the time the task spent, floored at
 * zero when the timeout is not negative.
 */
package com.miderex.attribution

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import app.attribution.AttributionState
import app.attribution.ChannelRepository
import app.attribution.InstallReferrerFetcher
import app.attribution.InstallSubChannelFlow
import app.attribution.KochavaRepository
import app.attribution.PostBackRepository
import app.attribution.PreferencesKeys
import app.attribution.ReferrerCache
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.miderex.network.NetworkManager
import com.miderex.network.OkNetworkConfig
import com.miderex.network.ParamFetcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.AttributionConfig
import kotlin.math.min

@Keep
object ChannelManager {
    const val KEY_CHANNEL_TYPE = "type"
    const val KEY_CHANNEL = "channel"
    const val KEY_SUB_CHANNEL = "sub_channel"
    const val KEY_LEFTOVER_TIME = "leftover_time"

    const val KEY_GAID = "gaid"
    const val KEY_CLICK_ID = "click_id"

    const val TIME_OUT = 40_000L

    private const val PLACE_HOLDER_URL = "https://www.placeholder.example"

    /**
     * Sets up NetworkManager with the application context, request logging, public parameters read
     * from preference flows, a placeholder base URL and a Gson converter, then returns that
     * manager's Retrofit.
     */
    suspend fun getDefaultRetrofit(
        context: Context
    ) = NetworkManager.also { net ->
        net.init(
            context.applicationContext,
            OkNetworkConfig.Builder()
                .okHttpLogging(true) // add if you want to see request/response
                .enablePublicParam(emptyList(), object : ParamFetcher {
                    override fun getUUid(): Flow<String> = PreferencesKeys.preferenceStringFlow
                    override fun getInstallChannel(): Flow<String> = InstallSubChannelFlow(PreferencesKeys.data)

                })
                .setBaseUrl(PLACE_HOLDER_URL)
                .setConverterFactories(listOf(GsonConverterFactory.create(Gson())))
                .build(),
        )
    }.getRetrofit()

    fun init(
        context: Context,
        enabled: Boolean,
        config: AttributionConfig,
        retrofit: Retrofit? = null,
        listener: ChannelListener
    ) {
        // lưu lại các tham số cài đặt toàn cục
        AttributionState.context = context.applicationContext
        // These fields are overwritten on every call, even when the start below is skipped, so
        // later tasks see the most recent listener and config.
        AttributionState.listener = listener
        AttributionState.enabled = enabled
        AttributionState.config = config

        // khởi tạo các task nếu chưa được khởi tạo, khởi tạo lần đầu tiên
        val initializer = ChannelRepository.instance
        // compareAndSet lets only the first caller flip started from false to true, so repeated
        // init calls never launch start twice.
        if (initializer.started.compareAndSet(false, true)) {
            GlobalScope.launch(Dispatchers.IO) {
                initializer.start(context, listener)
            }
        }
    }

    /**
     * Polls every 500 ms until config.timeout plus 100 ms has passed, then yields null. With a
     * timeout of 5000, checks near 0, 500, … 5000 fall short of 5100, so it ends near 5500 ms.
     */
    val ATTRIBUTION_TASK_TIMEOUT = GlobalScope.async(start = CoroutineStart.LAZY) {
        val now = System.currentTimeMillis()
        while (true) {
            if ((System.currentTimeMillis() - now) >= (AttributionState.config.timeout + 100)) break
            delay(500)
        }
        null
    }

    val ATTRIBUTION_TASK_KOCHAVA = GlobalScope.async(start = CoroutineStart.LAZY) {
        val now = System.currentTimeMillis()
        // The channel holds one value and is passed only to KochavaRepository.resolve here.
        val chan = Channel<String?>(1)
        var ch: String? = null
        var sb: String? = null

        /* --- gọi Kochava ---------------------------- */
        (AttributionState.config.kochavaId)?.let { kochavaId ->
            KochavaRepository.instance.resolve(AttributionState.context, kochavaId, chan).let {
                // With no kochavaId configured, ch stays null and the task yields null.
                ch = it.first
                sb = it.second
            }
        }

        /* ---- trả về bundle ------------------------- */
        val bundle = if (!ch.isNullOrEmpty()) Bundle().apply {
            putInt(KEY_CHANNEL_TYPE, 2)
            putString(KEY_CHANNEL, ch)
            putString(KEY_SUB_CHANNEL, sb)
            // Leftover time example: timeout 10000 with 3000 ms spent gives 7000; with 12000 ms
            // spent, min clamps to 10000 and gives 0.
            putLong(
                KEY_LEFTOVER_TIME,
                min(AttributionState.config.timeout, System.currentTimeMillis() - now)
                    .let { AttributionState.config.timeout - it }
            )
        } else null
        // Unlike the other tasks, this one also reports its bundle to the listener, and only when
        // a channel was found.
        if (bundle != null) AttributionState.listener.onGetKochava(bundle)
        bundle
    }

    /**
     * A null result or an empty channel from fetchInstallReferrer yields null; otherwise the
     * bundle is tagged with type 3.
     */
    val ATTRIBUTION_TASK_INSTALL_REFERRER = GlobalScope.async(start = CoroutineStart.LAZY) {
        val now = System.currentTimeMillis()
        InstallReferrerFetcher.fetchInstallReferrer(AttributionState.context).let {
            val ch = it?.first
            val sb = it?.second
            if (!ch.isNullOrEmpty()) Bundle().apply {
                putInt(KEY_CHANNEL_TYPE, 3)
                putString(KEY_CHANNEL, ch)
                putString(KEY_SUB_CHANNEL, sb)
                putLong(
                    KEY_LEFTOVER_TIME,
                    min(
                        AttributionState.config.timeout,
                        System.currentTimeMillis() - now
                    )
                        .let { AttributionState.config.timeout - it }
                )
            } else null
        }
    }

    val ATTRIBUTION_TASK_VIDMATE_APK_POSTBACK_LIGHTSAIL = GlobalScope.async(start = CoroutineStart.LAZY) {
        val now = System.currentTimeMillis()
        // The let block ignores its receiver and returns the cached advertising ID, fetching it
        // only when the cache is null.
        var gaid: String =
            AttributionState.context.let {
                if (ReferrerCache.referrer == null) {
                    try {
                        // Both postback tasks share ReferrerCache, so whichever task runs first
                        // fills it for the other. Lookup failures are swallowed, leaving the cache
                        // null so the task yields null.
                        ReferrerCache.referrer = AdvertisingIdClient.getAdvertisingIdInfo(
                            AttributionState.context
                        ).id
                    } catch (ignored: NoClassDefFoundError) {
                    } catch (ignored: Exception) {
                    }
                }
                ReferrerCache.referrer
            } ?: return@async null
        // In debug mode the suffix is appended before the request, so the suffixed value is both
        // sent and stored under KEY_GAID.
        if (AttributionState.config.debug) gaid += AttributionState.config.postbackSuffix
        val clickId = PostBackRepository.fetchClickId(
            AttributionState.context,
            "https://postback-lightsail.example/promote/get/clickid",
            gaid
        )
        // An empty or null click ID yields null; a hit is tagged with type 4 and a fixed channel
        // name.
        if (!clickId.isNullOrEmpty()) Bundle().apply {
            putInt(KEY_CHANNEL_TYPE, 4)
            putString(KEY_GAID, gaid)
            putString(KEY_CLICK_ID, clickId)
            putString(KEY_CHANNEL, "vdm_not_gp")
            putLong(
                KEY_LEFTOVER_TIME,
                min(
                    AttributionState.config.timeout,
                    System.currentTimeMillis() - now
                )
                    .let { AttributionState.config.timeout - it }
            )
        } else null
    }

    /**
     * Matches the task above except for the endpoint, and builds the same bundle keys and values,
     * so a consumer cannot tell from the bundle which endpoint answered.
     */
    val ATTRIBUTION_TASK_VIDMATE_APK_POSTBACK_MASTER = GlobalScope.async(start = CoroutineStart.LAZY) {
        val now = System.currentTimeMillis()
        var gaid: String =
            AttributionState.context.let {
                if (ReferrerCache.referrer == null) {
                    try {
                        ReferrerCache.referrer = AdvertisingIdClient.getAdvertisingIdInfo(
                            AttributionState.context
                        ).id
                    } catch (ignored: NoClassDefFoundError) {
                    } catch (ignored: Exception) {
                    }
                }
                ReferrerCache.referrer
            } ?: return@async null
        if (AttributionState.config.debug) gaid += AttributionState.config.postbackSuffix
        val clickId = PostBackRepository.fetchClickId(
            AttributionState.context,
            "https://postback-master.example/get/clickid",
            gaid
        )
        if (!clickId.isNullOrEmpty()) Bundle().apply {
            putInt(KEY_CHANNEL_TYPE, 4)
            putString(KEY_GAID, gaid)
            putString(KEY_CLICK_ID, clickId)
            putString(KEY_CHANNEL, "vdm_not_gp")
            putLong(
                KEY_LEFTOVER_TIME,
                min(
                    AttributionState.config.timeout,
                    System.currentTimeMillis() - now
                )
                    .let { AttributionState.config.timeout - it }
            )
        } else null
    }
}
