/*
 * Appends a compact, encoded set of device and app values as a "pub" query parameter to requests
 * sent to the base, log and feedback hosts. The constructor fills a shared map once. It then
 * registers main-thread observers that overwrite the network type, channel and user id entries and
 * set a dirty flag. intercept gets the string from encodeParametersAsync, which serializes again
 * only when the flag is set and otherwise returns the cached result. Every map write and the
 * encode step lock on the map itself.
 */
package app.net.params

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import app.analysis2.BuryPoint
import app.analysis2.UploadChannelJob
import app.datasource.DeviceParams
import app.datasource.MemStore
import app.datasource.net.NetworkMonitor
import app.datasource.net.getBaseLogUrl
import app.datasource.net.getBaseUrl
import app.datasource.net.getFeedbackUrl
import app.datasource.preference.keys.PreferencesKeys
import app.flows.update.ProtoFlows
import com.miderex.gamebooster.BoosterApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import androidx.lifecycle.asLiveData
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class ParamsInterceptor : Interceptor {
    private val params: HashMap<String, Any>
    private var encodedParams: String = ""
    /**
     * Starts true so the first request encodes; each observer sets it again after changing an
     * entry.
     */
    private val dirty = AtomicBoolean(true)

    init {
        val packageName = MemStore.context.packageName
        if (DeviceParams.networkOperator == null) {
            // Any exception from the telephony lookup becomes null, and an empty operator string
            // counts as missing.
            DeviceParams.networkOperator = runCatching { MemStore.telephonyManager.networkOperator }.getOrNull()?.takeIf { it.isNotEmpty() }
        }
        // Falls back to a fixed operator code, so later reads of networkOperator never see null.
        DeviceParams.networkOperator ?: kotlin.run { DeviceParams.networkOperator = "100000" }
        val s =  DeviceParams.networkOperator ?: "100000"
        val c =  Locale.getDefault().country
        val l =  Locale.getDefault().toString()
        // With resources present this gives, for example, "1080-2340-440"; with null resources
        // each part prints as "null".
        val dpi =  MemStore.context.resources?.displayMetrics.let {
            "${it?.widthPixels}-${it?.heightPixels}-${it?.densityDpi}"
        }

        // Single-letter keys keep the JSON small; "u" stays empty until the uuid flow emits a
        // non-null value.
        params = hashMapOf(
            "u" to "",
            "v" to 39,
            "p" to packageName,
            "s" to s,
            "c" to c,
            "l" to l,
            "o" to Build.VERSION.SDK_INT,
            "d" to dpi,
            "b" to Build.BRAND,
            "m" to Build.MODEL,
            "n" to 100,
            "f" to (MemStore.getChannel())
        )
        // Observers must be registered on the main thread
        GlobalScope.launch(Dispatchers.Main) {
            NetworkMonitor.getInstance().typeLive.observeForever {
                // Only a changed value marks the map dirty, so repeated identical emissions do not
                // force re-encoding.
                if (params["n"] != it) {
                    synchronized(params) { params["n"] = it }
                    dirty.getAndSet(true)
                }
            }
            ProtoFlows.installReferrerFlow.asLiveData().observeForever {
                if (!it?.source.isNullOrEmpty()) {
                    // The referrer source is cut to 32 characters, e.g. a 40-character source
                    // keeps characters 0 to 31.
                    synchronized(params) { params["f"] = if (it!!.source.length > 32) it.source.substring(0, 32) else it.source }
                    dirty.getAndSet(true)
                }
            }
            PreferencesKeys.uuidFlow.asLiveData().observeForever {
                if (it != null) {
                    if (params["u"] != it) {
                        synchronized(params) { params["u"] = it }
                        dirty.getAndSet(true)
                    }
                }
            }
            BoosterApp.bundleState.observeForever {
                it?.let { bundle ->
                    if (!TextUtils.isEmpty(bundle["channel"]?.toString()) && (params["f"] != bundle["channel"].toString())) {
                        synchronized(params) { params["f"] = bundle["channel"].toString() }

                        dirty.set(true)
                        // A bundle without "type" uploads with type 5, and a non-numeric "type"
                        // throws inside the job block.
                        BuryPoint.launch(
                            block = { UploadChannelJob(
                                bundle["type"]?.toString()?.toInt() ?: 5
                            ).run() }
                        )
                    }
                }
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        if (params.isNotEmpty()) {
            val host = url.host
            // Requests to any other host pass through unchanged.
            if (host != Uri.parse(getBaseUrl()).host && host != Uri.parse(
                    getBaseLogUrl()
                ).host && host != Uri.parse(
                    getFeedbackUrl()
                ).host
            ) {
                return chain.proceed(request)
            }
            // Paths containing /pa/v3/dist are sent without the pub parameter.
            if (!url.encodedPath.contains("/pa/v3/dist")) {
                val newUrlBuilder = url.newBuilder()
                newUrlBuilder.scheme(url.scheme)
                newUrlBuilder.host(url.host)
                // Blocks the OkHttp thread until encoding finishes on the IO dispatcher.
                val s = runBlocking { GlobalScope.async(MemStore.ioDispatcher) { encodeParametersAsync() }.await() }
                if (!TextUtils.isEmpty(s)) {
                    newUrlBuilder.addQueryParameter("pub", s)
                }
                // Method and body are carried over, so only the URL differs from the original
                // request.
                val newRequest = request.newBuilder().method(request.method, request.body).url(newUrlBuilder.build()).build()
                return chain.proceed(newRequest)
            }
        }
        return chain.proceed(request)
    }

    // Params are JSON, XOR-ed byte by byte and URL-safe Base64 encoded; re-encoded only when changed
    private fun encodeParametersAsync(): String {
        return synchronized(params) {
            // The flag is cleared before encoding; a change made later sets it again and the
            // next call re-encodes.
            if (dirty.compareAndSet(true, false)) {
                // The TypeToken subclass keeps the map's generic type for Gson.
                val json = MemStore.gson.toJson(params,  ParamsMapType().type)

                val bytes = json.toByteArray().map { it.toInt().xor(0x4c).toByte() }.toByteArray()
                val encode = Base64.encode(bytes, Base64.URL_SAFE or Base64.NO_WRAP)
                encodedParams = encode.toString(Charsets.UTF_8).replace("=", "")
                return encodedParams
            }
            // When the flag is clear, the string from the last encode is returned.
            encodedParams
        }
    }
}
