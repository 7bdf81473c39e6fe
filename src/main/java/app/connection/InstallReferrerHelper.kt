/*
 * Reads the install referrer through the Play install referrer client, saves it and publishes it
 * as a map via referrerLiveData. fetchInstallReferrer creates referrerClient and starts it, and
 * the listener reads the referrer once setup finishes.
 */
package app.connection

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.carrier.Memory
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

// Reads the install referrer from Play services and caches it in preferences
object InstallReferrerHelper {

    /**
     * Assigned by fetchInstallReferrer before the connection starts, because the listener reads
     * it.
     */
    var referrerClient: InstallReferrerClient? = null
    val referrerLiveData = MutableLiveData<HashMap<String, String>>()

    var referrerListener: InstallReferrerStateListener = object : InstallReferrerStateListener {

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            // Any other response code skips reading and only closes the connection.
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                try{

                    val response = referrerClient?.installReferrer
                    val referrerUrl = response?.installReferrer
                    if (!TextUtils.isEmpty(referrerUrl)) {
                        // Saving it lets later fetches publish from preferences without
                        // connecting.
                        Memory.getInstance().preferences.edit().putString("installReferrer", referrerUrl!!).apply()
                        referrerLiveData.value = parseInstallReferrer(referrerUrl)
                    }
                    referrerClient?.endConnection()
                }catch (e : Exception){
                    runCatching { referrerClient?.endConnection() }
                }

            } else {
                runCatching { referrerClient?.endConnection() }
            }
        }
        override fun onInstallReferrerServiceDisconnected() {
        }
    }

    // Keeps only "key=value" pairs where both sides are non-empty
    fun parseInstallReferrer(referrer: String?): HashMap<String, String> {

        val referrerMap = HashMap<String, String>()
        if (referrer != null) {
            // Example: "a=1&b&c==2" keeps only a→1, since "b" splits into one part and "c==2" into
            // three; a repeated key keeps its last value.
            referrer.split("&").forEach { val referrerArray = it.split("="); if (referrerArray.size == 2 && referrerArray[0].isNotEmpty() && referrerArray[1].isNotEmpty()) referrerMap[referrerArray[0]] = referrerArray[1];  }
        }
        return referrerMap
    }

}
