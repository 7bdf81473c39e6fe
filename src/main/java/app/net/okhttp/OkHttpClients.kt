/*
 * Lazily builds one shared OkHttp client whose requests pass through URL rewriting, parameter,
 * header and decryption interceptors, and whose sockets come from the protected socket factory.
 * The base URL is read from, or written back to, NetworkConstants.logActionPrefix, which
 * instanceAsync reads in the same way before building Retrofit on top of this client.
 */
package app.net.okhttp

import app.connection.ServiceLocator
import app.netmonitor.NetworkConstants
import javax.net.SocketFactory
import javax.net.ssl.SSLSocketFactory
import okhttp3.Headers
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object OkHttpClients {
    private var client: OkHttpClient? = null

    internal var retrofit: Retrofit? = null

    private val apiLookup by lazy {
        ServiceLocator.get(Marker::class.java)
    }

    fun getClient(): OkHttpClient {
        if (client == null) {
            val headInterceptor = ParamsInterceptor()
            val defaultHeaders =
                Headers.headersOf(
                    "User-Agent",
                    (("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.87 Safari/537.36"))
                )
            // Reuse the stored base URL only when it still points at the default endpoint
            val currentUrl = NetworkConstants.logActionPrefix
            val baseUrl = if (currentUrl != null && currentUrl.startsWith("https://service.example/v1/")) {
                NetworkConstants.logActionPrefix!!
            } else {
                val urlBuilder = StringBuilder("https://service.example/v1/")
                if (!urlBuilder.endsWith("/")) {
                    urlBuilder.append("/")
                }
                urlBuilder.toString().also { NetworkConstants.logActionPrefix = it }
            }
            // Interceptors run in the order they are added: the URL is rewritten before parameters
            // and headers are applied, and on the way back AesDecryptInterceptor sees the response
            // first.
            val builder =
                OkHttpClient.Builder()
                    .dns(TrustedHostDns())
                    .addInterceptor(UrlRewriteInterceptor(baseUrl))
                    .addInterceptor(headInterceptor)
                    .addInterceptor(HeaderInterceptor(defaultHeaders))
                    .addInterceptor(AesDecryptInterceptor())
            val socketFactory = ProtectedSocketFactory.getInstance()
            // OkHttp refuses an SSLSocketFactory as a plain socket factory, so this check fails
            // early with the same message.
            if ((socketFactory as SocketFactory) is SSLSocketFactory) {
                throw IllegalArgumentException("socketFactory instanceof SSLSocketFactory")
            }
            builder.socketFactory(socketFactory)
            client = builder.build()
        }
        return client!!
    }
}
