/*
 * Reads the Play install referrer and reduces it to a (source, campaign) pair, or null when there
 * is no paid channel. fetchInstallReferrer starts a client connection whose
 * InstallReferrerSetupListener leads to processReferrerResult. That function offers its result
 * into a one-slot channel, which fetchInstallReferrer then awaits. Along the way a normalised utm
 * string is saved in the background through SetInstallReferrerAction.
 */
package app.attribution

import android.content.Context
import android.text.TextUtils
import com.android.installreferrer.api.InstallReferrerClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object InstallReferrerFetcher {
    private val tag by lazy { InstallReferrerFetcher::class.java.simpleName }

    suspend fun fetchInstallReferrer(context: Context): Pair<String, String?>? {
        // Capacity 1 lets processReferrerResult's offer succeed even before receive is waiting.
        val resultChannel = Channel<Pair<String, String?>?>(1)

        try {
            val referrerClient = InstallReferrerClient.newBuilder(context).build()
            referrerClient.startConnection(InstallReferrerSetupListener(this, referrerClient, resultChannel))
        } catch (e: NoClassDefFoundError) {
            return null
        } catch (e: SecurityException) {
            return null
        }

        return try {
            resultChannel.receive()
        } catch (e: NoClassDefFoundError) {
            null
        } catch (e: SecurityException) {
            null
        }
    }

    suspend fun processReferrerResult(
        downloadStatus: Int,
        referrerClient: InstallReferrerClient,
        resultChannel: Channel<in Pair<String, String?>?>
    ) {
        // downloadStatus is the connection setup response code; only OK goes on to read the
        // referrer.
        when (downloadStatus) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                // Connection established
                @Suppress("UNCHECKED_CAST")
                val referrer = try {
                    // Reads the referrer off the main thread; on failure the connection is closed
                    // before the exception goes up to the caller.
                    withContext(Dispatchers.IO, InstallReferrerFetchAction(referrerClient, null) as suspend CoroutineScope.() -> String?)
                } catch (e: Exception) {
                    try {
                        referrerClient.endConnection()
                    } catch (ignored: Exception) {}
                    throw e
                }
                var campaign: String? = null
                var installChannel: String? = null
                if (!TextUtils.isEmpty(referrer)) {
                    val referrerMap = HashMap<String, String>()
                    // For example, "utm_source=ads&utm_campaign=x&bad&a=b=c" maps to
                    // {utm_source=ads, utm_campaign=x}, because "bad" splits into 1 part and
                    // "a=b=c" into 3 parts.
                    referrer?.split("&")
                        ?.forEach {
                            val kv = it.split("=")
                            if (kv.size == 2 && kv[0].isNotEmpty() && kv[1].isNotEmpty()) {
                                referrerMap[kv[0]] = kv[1]
                            }
                        }
                    // Missing keys become "unknown" here, so the example above is stored as
                    // "utm_source=ads&utm_medium=unknown&utm_campaign=x".
                    val utmSource =
                        if (referrerMap.containsKey("utm_source")) referrerMap["utm_source"] else "unknown"
                    val utmMedium =
                        if (referrerMap.containsKey("utm_medium")) referrerMap["utm_medium"] else "unknown"
                    val utmCampaign =
                        if (referrerMap.containsKey("utm_campaign")) referrerMap["utm_campaign"] else "unknown"
                    val referrerString = "utm_source=$utmSource&utm_medium=$utmMedium&utm_campaign=$utmCampaign"
                    // The save is launched and not awaited, so the result is offered without
                    // waiting for the write.
                    PreferencesKeys.INSTANCE.launch {
                        SetInstallReferrerAction(referrerString).invoke()
                    }

                    // These take raw map values, so an absent key stays null rather than
                    // "unknown".
                    installChannel = referrerMap["utm_source"]
                    campaign = referrerMap["utm_campaign"]
                }

                // Organic or unset sources are reported as no channel
                if ((installChannel == null) ||
                    (installChannel == "google-play") ||
                    (installChannel.equals("direct", true)) ||
                    (installChannel.equals("not set", true)) ||
                    (installChannel.equals("not%20set", true))
                ) {
                    // The "google-play" match is case-sensitive, while the other organic markers
                    // ignore case.
                    resultChannel.offer(null)
                } else {
                    // campaign can still be null when only utm_source was present.
                    resultChannel.offer(Pair(installChannel, campaign))
                }

                try {
                    referrerClient.endConnection()
                } catch (e: Exception) {}
            }
            else -> {
                // Any other status yields no referrer
                resultChannel.offer(null)
                try {
                    referrerClient.endConnection()
                } catch (e: Exception) {}
            }
        }
    }
}
