/*
 * Rewrites requests aimed at the base URL's host so they use the scheme, host and path prefix held
 * in FirebaseRepository.pendingKey, filling that key first if it is still unset. Requests for any
 * other host pass through unchanged.
 */
package app.net.params

import android.net.Uri
import android.text.TextUtils
import app.firebase.FirebaseRepository
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class BaseUrlInterceptor(
  private val baseUrl: String
) : Interceptor {
  private val baseUri: Uri = Uri.parse(baseUrl)

  override fun intercept(chain: Interceptor.Chain): Response {
    val original = chain.request()
    val host = original.url.host
    if (host != baseUri.host) {
      return chain.proceed(original)
    }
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
    // If the stored URL has no scheme or host, the request keeps its own.
    val newUri = Uri.parse(repository.pendingKey!!)
    val newUrl = original.url.newBuilder()
            .scheme(newUri.scheme ?: original.url.scheme)
            .host(newUri.host ?: original.url.host)

    val oldPath = original.url.encodedPath
    // A root base path becomes empty, so nothing is stripped from the request path.
    val basePath =
      if (baseUri.encodedPath == "/") "" else baseUri.encodedPath ?: ""
    // Base "/api/", new "/v1/lightsail/" and request "/api/users" give "/v1/lightsail/users".
    // Only a leading basePath is removed.
    val childPath =
      if(newUri.encodedPath != null) (newUri.encodedPath + oldPath.removePrefix(basePath)).replace("//","/") else null

    // The doubled-slash cleanup turns "/v1/lightsail/" plus "/users" into "/v1/lightsail/users". A
    // null or empty childPath leaves the original path in place.
    if (!TextUtils.isEmpty(childPath)) {
      newUrl.encodedPath(childPath!!)
    }

    val newRequest = original.newBuilder()
            .url(newUrl.build())
            .build()
    return chain.proceed(newRequest)
  }

}
