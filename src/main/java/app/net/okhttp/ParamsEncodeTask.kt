package app.net.okhttp

import android.util.Base64
import app.connection.AppConfigStore
import com.google.gson.reflect.TypeToken

internal class ParamsEncodeTask(private val interceptor: ParamsInterceptor) {

    /**
     * Only the caller that wins compareAndSet serialises params. Every other call returns
     * encodedParams as it stands, so later changes to params are not re-encoded.
     */
    internal fun encode(): String = synchronized(interceptor) {
        // One caller encodes at a time, so a second one waits for the first one's result.
        if (interceptor.encodeStarted.compareAndSet(true, false)) {

            val text = AppConfigStore.getGson().toJson(
                interceptor.params.also {

                    NoLog.e("retrofit") { it.toString() }
                },
                ParamsMapToken().type
            )

            // Each JSON byte is XOR-ed with 0x4C, then URL-safe Base64 encoded without padding.
            interceptor.encodedParams = String(
                Base64.encode(
                    text.toByteArray().map { (it.toInt() xor 0x4C).toByte() }.toByteArray(),
                    Base64.NO_WRAP or Base64.URL_SAFE
                )
            ).replace("=", "")

            interceptor.encodedParams
        }else {

            interceptor.encodedParams
        }
    }

    /**
     * Carries the generic map type to Gson.
     */
    private class ParamsMapToken : TypeToken<HashMap<String, Any>>()
}
