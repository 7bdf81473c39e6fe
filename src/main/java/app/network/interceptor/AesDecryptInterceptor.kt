/*
 * Rewrites responses from the configured base host whose Content-Type is
 * application/lightsail-encrypted: the body text is trimmed and passed to the injected suspend
 * decoder, and its trimmed result becomes a UTF-8 JSON body with a matching header.
 */
package app.network.interceptor

import android.net.Uri
import app.network.AppConfig as DataStore
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class AesDecryptInterceptor(private val decoder: suspend (decode: String) -> String) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val baseUrl = Uri.parse(DataStore.config.baseUrl)
        // Every request is sent first; the host check only decides whether its response may be
        // rewritten.
        var response = chain.proceed(request)

        //如果请求的不是指定的base地址，则直接回调
        if (baseUrl.host != request.url.host) {
            return response
        }

        val contentType = response.header("Content-Type")
        if (contentType == "application/lightsail-encrypted") {
            // bytes() consumes the body, so a null body returns the response untouched.
            val bytes = response.body?.bytes() ?: return response
            var decodeContent = ""
            // runBlocking holds the OkHttp thread until the suspend decoder returns.
            runBlocking {
                decodeContent = decoder.invoke(String(bytes).trim())
            }
            val newBody = decodeContent.trim().toResponseBody(
                "application/json;charset=utf-8".toMediaType()
            )
            response = response.newBuilder()
                .body(newBody)
                .header("Content-Type", "application/json;charset=utf-8")
                .build()
        }
        return response
    }
}
