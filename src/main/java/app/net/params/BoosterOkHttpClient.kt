/*
 * Builds one shared OkHttpClient lazily through a singleton. Its interceptors run in this order:
 * base-URL rewrite, params, fixed headers, then response decoding, with a silent logging
 * interceptor at network level and a disk cache. The endpoint in pendingKey is resolved while the
 * client is built, so BaseUrlInterceptor matches against that host for the whole life of the
 * client.
 */
package app.net.params

import app.datasource.MemStore
import app.firebase.FirebaseRepository
import okhttp3.Cache
import okhttp3.Headers.Companion.headersOf
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File

class BoosterOkHttpClient {
  companion object {
    private val instanceLazy = lazy { BoosterOkHttpClient() }
    val instance: BoosterOkHttpClient by instanceLazy
    var TAG = BoosterOkHttpClient::class.java.simpleName
  }

  private val clientLazy = lazy {
    val loggingInterceptor =
      HttpLoggingInterceptor(LoggerAdapter())
    // With level NONE and a LoggerAdapter that discards every message, no HTTP traffic is logged.
    loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

    val okHttpClientBuilder = OkHttpClient.Builder()
    val repository = FirebaseRepository.instance
    if (repository.pendingKey == null) {
      val config = repository.getRemoteConfig()
      val configUrl = if (config != null) {
        config.getString("base_url").replace(" ", "")
      } else {
        repository.defaultValues["base_url"]
      }
      repository.pendingKey = configUrl
      // Fall back to the default endpoint when the configured URL is not a valid HTTP URL
      if (configUrl?.toHttpUrlOrNull() == null) {
        repository.pendingKey = "https://gateway.example/v1/lightsail/"
      }
    }
    val useUrl = repository.pendingKey!!

    val headers = headersOf(
            "User-Agent",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.87 Safari/537.36"
    )
    // This interceptor is added first, so the later ones, including AesDecryptInterceptor's host
    // check, see the rewritten URL.
    okHttpClientBuilder.addInterceptor(BaseUrlInterceptor(useUrl))
    okHttpClientBuilder
            .addInterceptor(ParamsInterceptor())
            .addInterceptor(HeaderInterceptor(headers))
          .addInterceptor(AesDecryptInterceptor())

            .addNetworkInterceptor(loggingInterceptor)
    val file = File(MemStore.context.cacheDir, "http_cache")

    // The cache holds 1024 * 1024 * 2 = 2,097,152 bytes, stored under the app's cache directory.
    okHttpClientBuilder.cache(Cache(file, 1024 * 1024 * 2))
    okHttpClientBuilder.build()
  }

  val client: OkHttpClient by clientLazy
}
