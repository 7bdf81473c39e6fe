/*
 * Produces one identifier per install and keeps it both in memory and in shared preferences under
 * the key "uuid". It tries the in-memory copy first, then the stored value, the advertising ID,
 * ANDROID_ID and finally a random UUID. Each new value is the MD5 of its source, with a leading
 * digit that names the source.
 */
package app.net.okhttp

import android.annotation.SuppressLint
import android.provider.Settings
import app.carrier.Memory
import app.net.pool.NetworkUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID

object DeviceIdProvider {
    private var deviceId: String? = null
    var fallbackId: String? = null

    @SuppressLint("HardwareIds")
    fun getDeviceId(): String {
        val tmp = deviceId
        if (tmp != null) {
            return tmp
        } else {
            val context = Memory.getInstance().context
            val preferences = Memory.getInstance().preferences
            val id = preferences.getString("uuid", null)
            deviceId = id
            if (id != null) {
                return id
            }
            // Any failure, including the advertising-ID class being missing at runtime, falls
            // through to ANDROID_ID.
            val adId = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context)?.id
            } catch (error: NoClassDefFoundError) {
                null
            } catch (error: Exception) {
                null
            }
            if (adId != null) {
                // The leading 0, 1 or 2 records which source made the ID; here it is "0" followed
                // by the MD5 of the advertising ID.
                val app_id = "0" + NetworkUtils.md5(adId)
                deviceId = app_id
                preferences.edit().putString("uuid", app_id).apply()
                return app_id
            }
            val aId = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            if (aId != null) {
                val app_id = "1" + NetworkUtils.md5(aId)
                deviceId = app_id
                preferences.edit().putString("uuid", app_id).apply()
                return app_id
            }
            // A random UUID changes on every run, so saving it is what keeps this last fallback
            // stable.
            val app_id = "2" + NetworkUtils.md5(UUID.randomUUID().toString())
            deviceId = app_id
            preferences.edit().putString("uuid", app_id).apply()
            return app_id
        }
    }

}
