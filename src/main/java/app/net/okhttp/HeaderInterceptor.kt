/*
 * Replaces all the headers of each outgoing request with the fixed set passed in, so any header
 * the request already had is dropped.
 */
package app.net.okhttp

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class HeaderInterceptor(val headers: Headers) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val build = request.newBuilder()
        val newRequest =
            build.headers(headers).build()
        return chain.proceed(newRequest)
    }
}
