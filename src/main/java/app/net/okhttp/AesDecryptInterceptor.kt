/*
 * Decrypts responses from the SDK API host before the caller sees them. Requests to other hosts
 * pass straight through. For the matching host, a response with the encrypted Content-Type has its
 * body read, decoded through Coder.decodeAsync while this thread blocks, and replaced by a plain
 * JSON body. The base URL is cached in NetworkConstants.tag, which UrlRewriteInterceptor also
 * reads and may fill in first.
 */
package app.net.okhttp

import android.net.Uri
import app.carrier.Memory
import app.netmonitor.NetworkConstants
import com.miderex.sdk.Coder
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal class AesDecryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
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
        var temp =
            Uri.parse(origin)
        // Only the host is compared, so any path or scheme on that host gets the decryption check.
        if (temp.host != request.url.host) {
            return chain.proceed(request)
        }
        val response: Response = chain.proceed(request)
        if (response.header("Content-Type") == "application/lightsail-encrypted") {
            val body = response.body
            if (body != null) {
                var str = ""
                // Reading the bytes consumes the body, so the response has to be rebuilt below
                // rather than returned as it is.
                val byteArray = body.bytes()
                runBlocking {
                    val data =
                        Coder.decodeAsync(
                            Memory.getInstance().context,
                            String(byteArray, Charsets.UTF_8).trim(),
                            null
                        ).await() ?: return@runBlocking
                    // Reached only when decoding gives a non-null string; on null, str stays empty
                    // and an empty JSON body is returned.
                    str = data
                }
                str = str.trim()
                val json = "application/json;charset=utf-8"
                val requestBody = str.toResponseBody(json.toMediaType())
                // Other headers of the original response are kept; only the body and Content-Type
                // change.
                return response.newBuilder().body(requestBody).header("Content-Type", json).build()
            }
        }
        return response
    }

}
