/*
 * Builds the shared Retrofit instance once and caches it in OkHttpClients.retrofit under
 * double-checked locking on the Retrofit class. It applies the same base URL rule as getClient,
 * then wires in the shared OkHttp client and a Gson converter from AppConfigStore.
 */
package app.net.okhttp

import app.connection.AppConfigStore
import app.netmonitor.NetworkConstants
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal suspend fun instanceAsync(): Retrofit {
    if (OkHttpClients.retrofit == null) {
        synchronized(Retrofit::class.java) {
            if (OkHttpClients.retrofit == null) {
                // Reuse the stored base URL only when it still points at the default endpoint
                val currentUrl = NetworkConstants.logActionPrefix
                // As in getClient, a null or non-default prefix is overwritten with the default,
                // so the client and Retrofit end up with the same value.
                val baseUrl = if (currentUrl != null && currentUrl.startsWith("https://service.example/v1/")) {
                    NetworkConstants.logActionPrefix!!
                } else {
                    val urlBuilder = StringBuilder("https://service.example/v1/")
                    if (!urlBuilder.endsWith("/")) {
                        urlBuilder.append("/")
                    }
                    urlBuilder.toString().also { NetworkConstants.logActionPrefix = it }
                }
                // getClient is called inside the lock, so the OkHttp client is built first if it
                // does not exist yet; Retrofit requires the base URL path to end in a slash, which
                // the default does.
                OkHttpClients.retrofit = Retrofit.Builder()
                    .client(OkHttpClients.getClient())
                    .addConverterFactory(GsonConverterFactory.create(AppConfigStore.getGson()))
                    .baseUrl(baseUrl)
                    .build()
            }
        }
    }
    return OkHttpClients.retrofit!!
}
