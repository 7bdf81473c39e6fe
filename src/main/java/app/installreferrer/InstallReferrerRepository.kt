/*
 * Queries the Play Install Referrer service and turns its referrer string into an
 * InstallReferrerProto. The listener reports through a one-slot channel that
 * fetchInstallReferrerFromPlayStore() suspends on, and every failure path offers null so the call
 * returns null. Instances come only from the lazy companion singleton.
 */
package app.installreferrer

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.miderex.gamebooster.datasource.proto.InstallReferrerProto
import app.datasource.MemStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class InstallReferrerRepository private constructor() {

    /**
     * matches() needs the whole source to fit, so only exactly 16 upper-case letters or digits
     * count; a 17-character value is left unchanged.
     */
    private val tokenPattern = Regex("[A-Z0-9]{16}")

    suspend fun fetchInstallReferrerFromPlayStore(): InstallReferrerProto? {
        // One slot, so a result offered before receive() is kept
        val channel = Channel<String?>(1)
        val referrerClient = InstallReferrerClient.newBuilder(MemStore.AppComponents.context).build()

        try {
            referrerClient.startConnection(ReferrerStateListener(channel, referrerClient))
        } catch (err: Exception) {
            channel.offer(null)
        }

        // A null or empty referrer yields null rather than a proto of empty strings.
        val response = channel.receive()
        if (response.isNullOrEmpty()) return null

        val pairs = HashMap<String, String>()
        // For example, utm_source=x&utm_medium=cpc&bad gives {utm_source=x, utm_medium=cpc}. Parts
        // without exactly one '=', or with an empty side, are dropped, and a repeated key keeps
        // its last value.
        response.split("&").forEach { part ->
            val keyValue = part.split("=")
            if (keyValue.size == 2 && keyValue[0].isNotEmpty() && keyValue[1].isNotEmpty()) {
                pairs[keyValue[0]] = keyValue[1]
            }
        }

        val source = pairs["utm_source"]
        if (source != null && source.matches(tokenPattern)) {
            pairs["utm_source"] = "appnext"
        }

        if (pairs["utm_source"] == "appnext" || pairs["utm_source"] == "vdm_not_gp") {
        }

        return InstallReferrerProto.newBuilder()
            .setSource(pairs["utm_source"] ?: "")
            .setContent(pairs["utm_content"] ?: "")
            .setCampaign(pairs["utm_campaign"] ?: "")
            .setMedium(pairs["utm_medium"] ?: "")
            .setTerm(pairs["utm_term"] ?: "")
            .build()
    }

    companion object {
        private val repositoryLazy = lazy { InstallReferrerRepository() }
        val instance: InstallReferrerRepository get() = repositoryLazy.value
    }

    private class ReferrerStateListener(
        private val channel: Channel<String?>,
        private val referrerClient: InstallReferrerClient,
    ) : InstallReferrerStateListener {

        /**
         * On a non-OK setup code, the connection is closed and null is sent so the waiting caller
         * resumes.
         */
        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                runCatching { referrerClient.endConnection() }
                channel.offer(null)
                return
            }

            GlobalScope.launch(Dispatchers.IO) {
                var referrer: String? = null
                try {
                    // The read is bounded to 10 seconds. A timeout or any thrown error closes the
                    // connection and sends null.
                    val details: ReferrerDetails? = withTimeout(10_000L) {
                        GlobalScope.async(Dispatchers.IO) { referrerClient?.installReferrer }.await()
                    }

                    referrer = details?.installReferrer

                    try {
                        referrerClient?.endConnection()
                    } catch (err: Exception) {

                    }
                } catch (err: Exception) {
                    runCatching { referrerClient.endConnection() }
                    channel.offer(null)
                    return@launch
                }

                channel.offer(referrer)
            }
        }

        /**
         * If the slot already holds a value, offer() returns false and this null is dropped.
         */
        override fun onInstallReferrerServiceDisconnected() {
            channel.offer(null)
        }
    }
}
