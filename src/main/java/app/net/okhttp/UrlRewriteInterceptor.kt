/*
 * Sends requests aimed at the configured url's host to the SDK base URL instead. The scheme and
 * host come from the base URL. For the path, the configured url's path is removed and the base
 * path is put in front. The query is kept from the original request. The base URL is cached in
 * NetworkConstants.tag, which AesDecryptInterceptor shares.
 */
package app.net.okhttp

import android.net.Uri
import android.text.TextUtils
import app.netmonitor.NetworkConstants
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class UrlRewriteInterceptor(val url: String) : Interceptor {
    private val uri: Uri = Uri.parse(url)

    override fun intercept(chain: Interceptor.Chain): Response {
        var originalRequest = chain.request()
        val host = originalRequest.url.host
        // Requests to any other host are forwarded unchanged.
        if (host != uri.host) {
            return chain.proceed(originalRequest)
        }
        val tag = NetworkConstants.tag
        // Reuse the cached base URL, or rebuild it with a trailing slash and cache it
        val origin = if (tag != null && tag.startsWith("https://api.example/sdk_v1/")) {
            NetworkConstants.tag!!
        } else {
            val sb = StringBuilder("https://api.example/sdk_v1/")
            if (!sb.endsWith("/")) {
                sb.append("/")
            }
            sb.toString().also { s ->
                NetworkConstants.tag = s
            }
        }
        val temp =Uri.parse(origin)
        val httpUrlBuilder = originalRequest.url.newBuilder()
        // Query and fragment survive because the builder starts from the original url.
        httpUrlBuilder.scheme(temp.scheme ?: originalRequest.url.scheme)
        httpUrlBuilder.host(temp.host ?: originalRequest.url.host)
        val tmp = temp.encodedPath
        val ori = originalRequest.url.encodedPath
        var info = uri.encodedPath
        // A root or missing path means nothing is stripped from the request path.
        if (info == "/" || info == null) {
            info = ""
        }
        // Swap the configured path prefix for the base URL's path
        val target =
            if (tmp != null) ori.replace(info, "")
                .let { tmp + it }.replace("//", "/") else null

        // Example: configured path /api, request path /api/users and base path /sdk_v1/ give
        // /sdk_v1//users, which is collapsed to /sdk_v1/users. When the base URL has no path,
        // target is null and the original path stays.
        if (!TextUtils.isEmpty(target)) {
            httpUrlBuilder.encodedPath(target!!)
        }
        val request: Request = originalRequest.newBuilder().url(httpUrlBuilder.build()).build()
        return chain.proceed(request)
    }
}
