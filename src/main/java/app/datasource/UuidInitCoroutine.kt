/*
 * Reads the stored uuid from the preferences flow and returns at once if it is non-empty.
 * Otherwise it builds one on Dispatchers.IO and passes it to updateUuidWriter in a separate
 * GlobalScope coroutine, so this function returns before the write completes.
 */
package app.datasource

import android.provider.Settings
import android.text.TextUtils
import app.common.AppUtils
import app.datasource.preference.keys.PreferencesKeys
import app.datasource.preference.keys.updateUuid as updateUuidWriter
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Generates and stores a uuid if none is stored yet. The id is derived from the advertising id,
 * else from the android id, else from a random UUID; the leading digit tells which source was used.
 */
suspend fun initUuidIfNeeded() {
    val uuid = try {
        // An exception from first() or from the block below reaches the outer catch and ends the
        // function without writing anything.
        val vv = PreferencesKeys.uuidFlow.first()
        // This non-local return exits initUuidIfNeeded itself, not just the try expression.
        if (!TextUtils.isEmpty(vv)) return

        // The advertising id lookup can block, so it runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(MemStore.appContext())
                val advertisingId = info.id
                if (advertisingId != null) {
                    "0" + AppUtils.md5(advertisingId)
                } else {
                    val android_id = Settings.System.getString(
                        MemStore.appContext().contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                    if (android_id != null) {
                        "1" + AppUtils.md5(android_id)
                    } else {
                        val m_szDevIdShort = UUID.randomUUID().toString()
                        "2" + AppUtils.md5(m_szDevIdShort)
                    }
                }
            } catch (e: Exception) {
                val android_id = Settings.System.getString(
                    MemStore.appContext().contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                if (android_id != null) {
                    "1" + AppUtils.md5(android_id)
                } else {
                    val m_szDevIdShort = UUID.randomUUID().toString()
                    "2" + AppUtils.md5(m_szDevIdShort)
                }
            }
        }
    } catch (e: Exception) {
        return
    }

    try {
        // The write is fire-and-forget, so a read of uuidFlow right after this function returns
        // may still see the old empty value.
        GlobalScope.launch(MemStore.ioDispatcher) {
            updateUuidWriter(uuid)
        }
    } catch (ignored: Exception) {
    }
}
