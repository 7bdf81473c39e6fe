/*
 * Replaces all headers on the outgoing request with the fixed set given at construction, so
 * headers set by callers or earlier interceptors are dropped.
 */
package app.net.params

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(
  private val headers: Headers
) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val original = chain.request()
    val builder = original.headers.newBuilder()
    val userHeaders = headers.newBuilder().build()

    return chain.proceed(original.newBuilder().headers(userHeaders).build())
  }
}
