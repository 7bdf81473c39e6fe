/*
 * Publishes the install referrer from the copy saved in preferences when there is one; otherwise
 * it builds a new referrer client and starts it with the helper's listener.
 */
package app.connection

import android.content.Context
import android.text.TextUtils
import app.carrier.Memory
import com.android.installreferrer.api.InstallReferrerClient

internal suspend fun InstallReferrerHelper.fetchInstallReferrer(context: Context) {
    val memory = Memory.getInstance()
    val referrerUrl = memory.preferences.getString("installReferrer", null)

    if (!TextUtils.isEmpty(referrerUrl)) {
        // Setting LiveData.value requires the main thread, so this must run there.
        referrerLiveData.value = InstallReferrerHelper.parseInstallReferrer(referrerUrl)
        return
    }

    referrerClient = InstallReferrerClient.newBuilder(context).build()
    try {
        referrerClient?.startConnection(referrerListener)
    } catch (ignored: Exception) {}
}
