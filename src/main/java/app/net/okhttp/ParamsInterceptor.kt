/*
 * Builds one map of device and app parameters at construction. For requests to hosts other than
 * the SDK gateway, it appends them as an encoded "pub" query parameter. ParamsEncodeTask does the
 * encoding on AppConfigStore's dispatcher while intercept blocks on it. encodedParams and
 * encodeStarted carry the cached result between calls. Construction also registers a
 * NetworkObserver on the main thread.
 */
package app.net.okhttp

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.connection.AppConfigStore
import app.carrier.Memory
import app.netmonitor.NetworkConstants
import app.netmonitor.NetworkRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

internal class ParamsInterceptor : Interceptor {

    /**
     * Keys are single letters and values mix strings and ints, which is why the JSON token type is
     * HashMap<String, Any>.
     */
    val params: HashMap<String, Any>

    var encodedParams = ""

    /**
     * Starts true so that the first encode computes. ParamsEncodeTask flips it to false and then
     * returns the cached encodedParams until it is set back to true.
     */
    val encodeStarted = AtomicBoolean(true)

    init {
        val memory = Memory.getInstance()

        val context = memory.context

        val pkgName = context.applicationContext?.packageName ?: "unknown package"

        // Prefers the telephony network operator and treats an empty one as missing. If it is
        // still null, "100000" is stored so that later instances skip the lookup.
        if (DeviceIdProvider.fallbackId == null) {
            DeviceIdProvider.fallbackId = memory.telephonyManager?.networkOperator?.takeIf { it.isNotEmpty() }
        }

        if (DeviceIdProvider.fallbackId == null) DeviceIdProvider.fallbackId = "100000"

        val operatorCode = DeviceIdProvider.fallbackId ?: "100000"

        val countryCode = Locale.getDefault().country

        val lang = Locale.getDefault().toString()

        val metrics = context.resources?.displayMetrics

        // Without display metrics each part prints as null, giving "null-null-null"; otherwise it
        // gives something like "1080-2340-440".
        val resolution = "${metrics?.widthPixels}-${metrics?.heightPixels}-${metrics?.densityDpi}"

        params = hashMapOf(
            "u" to DeviceIdProvider.getDeviceId(),
            "v" to 3597,
            "p" to pkgName,
            "s" to operatorCode,
            "c" to countryCode,
            "l" to lang,
            "o" to Build.VERSION.SDK_INT,
            "d" to resolution,
            "b" to Build.BRAND,
            "m" to Build.MODEL,
            "n" to 100
        )

        // observeForever has to be called on the main thread, hence the launch on the Main
        // dispatcher.
        GlobalScope.launch(Dispatchers.Main) {

            NetworkRepository.instance.signalMediator.observeForever(NetworkObserver(this@ParamsInterceptor))
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (params.isNotEmpty()) {
            // Resets NetworkConstants.tag to the gateway base URL unless it already starts with
            // it. The result is used as the SDK host reference.
            val oldTag = NetworkConstants.tag.let {
                if (it == null || !it.startsWith("https://sdk-gateway.example/sdk_v1/")) {
                    val u = StringBuilder("https://sdk-gateway.example/sdk_v1/")
                    if (!u.endsWith("/")) u.append("/")
                    u.toString().also { u1 ->
                        NetworkConstants.tag = u1
                    }
                }else {
                    it
                }
            }

            // The encoded common parameters are only added to requests for hosts other than the SDK host.
            if (Uri.parse(oldTag).host != request.url.host)
            // Paths starting with /pa/v3/dist, ignoring case, are sent unchanged by the
            // fallthrough below.
            if (!request.url.encodedPath.startsWith("/pa/v3/dist",true)) {

                val builder = request.url.newBuilder()
                builder
                    .scheme(request.url.scheme)
                    .host(request.url.host)

                // Blocks the OkHttp thread until encoding finishes. The synchronized block inside
                // encode makes concurrent requests wait for one shared result.
                val pubParam = runBlocking {

                    GlobalScope.async(
                        AppConfigStore.getDispatcher()
                    ) {
                        ParamsEncodeTask(
                            this@ParamsInterceptor
                        ).encode()
                    }.await()
                }

                // An empty result leaves the URL without a pub parameter.
                if (!TextUtils.isEmpty(pubParam)) builder.addQueryParameter(
                    "pub",
                    pubParam
                )

                val requestBuilder = request.newBuilder()
                // The rebuilt request keeps its method and body; only the URL changes.
                requestBuilder.method(request.method, request.body)

                requestBuilder.url(builder.build())

                return chain.proceed(requestBuilder.build())

            }
        }

        val response = chain.proceed(request)

        // The code is null whenever the response did not come from the cache.
        val code = response.cacheResponse?.code

        NoLog.e("retrofit") {
            "cache response code is=$code"
        }

        return response
    }
}
