/*
 * Decodes responses that carry a custom encrypted content type, but only for requests whose host
 * matches the endpoint stored in FirebaseRepository.pendingKey. If that key is unset, it is filled
 * from remote config, then the defaults map, then a fixed gateway URL, and it is reused on every
 * later call. A matching body is read in full, passed to Coder.decodeAsync and replaced with a
 * JSON body.
 */
package app.net.params

import android.net.Uri
import app.datasource.MemStore
import app.firebase.FirebaseRepository
import com.miderex.sdk.Coder
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class AesDecryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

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
        val u = Uri.parse(useUrl)
        // Other hosts are passed through without decoding. BaseUrlInterceptor runs earlier in the
        // same client, so rewritten requests already carry this host.
        if (u.host != original.url.host) {
          return chain.proceed(original)
        }
        var response = chain.proceed(original)
        // This is an exact string match, so a Content-Type with extra parameters such as a charset
        // is passed through undecoded.
        if (response.header("Content-Type") == "application/lightsail-encrypted") {
            val body = response.body
            if (body != null) {
                val bodyBytes = body.bytes()
                var decrypted = ""
                // runBlocking holds the interceptor's thread until decoding finishes. A null
                // result becomes an empty JSON body.
                runBlocking {
                    val r = Coder.decodeAsync(
                            MemStore.context,
                            String(bodyBytes).trim(),
                            null
                    ).await()
                    decrypted = r ?: ""
                }
                val newBody = decrypted.trim().toResponseBody("application/json;charset=utf-8".toMediaType())
                val newResponse = response.newBuilder().body(newBody).header("Content-Type", "application/json;charset=utf-8").build()
                response = newResponse
            }
        }

        return response
    }

}
