/*
 * Adds a query parameter named pub, encoded from a shared map of device and app values, to
 * requests whose host is in the config's pubParamHosts. The map is built at construction, and a
 * coroutine started in init then keeps it current: it sets the version code, follows network type
 * changes, and collects the install channel and uuid flows. Each write happens inside
 * synchronized(commonParams) and sets paramsChanged, and encoding takes the same lock, so encoding
 * does not overlap a write.
 */
package app.network.interceptor

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import app.network.AppConfig as DataStore
import app.network.Defaults
import app.network2.NetworkMonitor
import app.network2.NetworkTypeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class PublicParamInterceptor : Interceptor {
    /**
     * Built during construction, before init runs, so DataStore.context must already be set when
     * this interceptor is created.
     */
    @JvmField val commonParams = createCommonParams()
    @JvmField var userAgent: String = ""
    /**
     * Starts true and is set true again after each change to commonParams.
     */
    @JvmField val paramsChanged = AtomicBoolean(true)

    init {
        // Runs in GlobalScope on the main dispatcher and is not tied to this interceptor, so early
        // requests may encode defaults such as v = 0 and n = 100.
        GlobalScope.launch(Dispatchers.Main) {

            var versionCode = 0
            try {
                versionCode = DataStore.context.packageManager.getPackageInfo(
                    DataStore.context.packageName,
                    0
                ).versionCode
            } catch (e: Exception) {

            }
            // A failed lookup leaves versionCode at 0, so v keeps its default.
            if (versionCode > 0) {
                if (commonParams["v"] != versionCode) {
                    synchronized(commonParams) { commonParams["v"] = versionCode }
                    paramsChanged.getAndSet(true)
                }
            }

            val listener = object : NetworkTypeListener {
                override fun onNetworkTypeChanged(type: Int) {
                    if (commonParams["n"] != type) {
                        synchronized(commonParams) { commonParams["n"] = type }
                        paramsChanged.getAndSet(true)
                    }
                }
            }

            // track network type changes
            NetworkMonitor.get().listeners.add(listener)

            launch {
                DataStore.config.paramFetcher?.let {
                    it.installChannel?.collect {
                        if (it?.isNotEmpty() == true) {
                            // Longer channels are cut, so a 40-character value keeps its first 32
                            // characters; null or empty values are ignored.
                            val v = if (it.length > 32) it.substring(0, 32) else it
                            if (v != commonParams["f"]) {
                                synchronized(commonParams) { commonParams["f"] = v }
                                paramsChanged.getAndSet(true)
                            }
                        }
                    }

                }
            }
            launch {
                DataStore.config.paramFetcher?.let {
                    it.uUid?.collect {
                        // A null uuid is skipped, so u keeps its last value, which is initially
                        // empty.
                        if (it != null && it != commonParams["u"]) {
                            synchronized(commonParams) { commonParams["u"] = it }
                            paramsChanged.getAndSet(true)
                        }
                    }

                }
            }

        }

    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Requests to other hosts skip this branch and go through unchanged.
        if (commonParams.isNotEmpty() &&
            (DataStore.config.pubParamHosts.contains(request.url.host))
        ) {
            val urlBuilder = request.url
                .newBuilder()
            urlBuilder.scheme(request.url.scheme)
            urlBuilder.host(request.url.host)
            // runBlocking makes the OkHttp thread wait for the encoding on the Default dispatcher;
            // a null or empty result adds no pub parameter.
            runBlocking {
                val pub = GlobalScope.async(Dispatchers.Default) {
                    encodeParameters()
                }.await()
                if (!pub.isNullOrEmpty()) {
                    urlBuilder.addQueryParameter("pub", pub)
                }
            }
            val builder = request.newBuilder()
            builder.method(request.method, request.body)
                .url(urlBuilder.build())
            return chain.proceed(builder.build())
        }

        val r = chain.proceed(request)
        val cacheResponse = r.cacheResponse
        return r
    }

    // The body stands in EncodeParametersAsyncContinuation; it never suspends. Encoding holds the
    // params' lock, as their writes do, so a second caller waits for the first one's result.
    private fun encodeParameters(): String? =
        synchronized(commonParams) { EncodeParametersAsyncContinuation(this, null).invokeSuspend(Unit) as String? }

    private fun createCommonParams(): HashMap<String, Any> {
        val context = DataStore.context
        val pkgName: String = context.packageName
        // Defaults.defaultValue is shared across instances, so the operator lookup runs only while
        // it is null; a missing or empty operator code falls back to 100000.
        if (Defaults.defaultValue == null) {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            Defaults.defaultValue = tm?.networkOperator?.takeIf { it.isNotEmpty() }
        }
        if (Defaults.defaultValue == null) {
            Defaults.defaultValue = "100000"
        }
        val defaultCountry = Defaults.defaultValue ?: "100000"




        val country = Locale.getDefault().country + ""
        // Locale toString gives the language with any country suffix, for example en_US.
        val language = Locale.getDefault().toString()


        return hashMapOf(
            "u" to "", // 唯一的uuid
            "v" to 0, // versionCode
            "p" to pkgName,
            "s" to defaultCountry, // 默认国家代码,根据sim卡的 Operator 国家
            "c" to country, // 地理位置国家代码
            "l" to language,
            "o" to Build.VERSION.SDK_INT,
            "d" to ("${context.resources?.displayMetrics?.widthPixels}-${context.resources?.displayMetrics?.heightPixels}-${context.resources?.displayMetrics?.densityDpi}"),
            "b" to Build.BRAND,
            "m" to Build.MODEL,
            "n" to 100,
            "f" to ""
        )
    }

}
