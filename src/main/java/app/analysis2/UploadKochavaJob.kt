/*
 * After a one-second pause and a sampling check, writes a log row to the local database. The row
 * holds the advertising ID, the constructor's channel values and timestamp, and a signature,
 * serialized as JSON under the key uploadKochava. The insert runs in GlobalScope, and its Deferred
 * joins the repository's pending logs.
 */
package app.analysis2

import app.common.AppUtils
import app.datasource.DeviceParams
import com.miderex.gamebooster.datasource.entity.LogEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class UploadKochavaJob(
    private val kochava: String,
    private val subChannel: String,
    private val timestamp: Long
) {

    suspend fun run(){
        delay(1000)
        val repo = AnalysisRepository.getInstance()
        if (repo.shouldSample("uploadKochava")) {
            val job = GlobalScope.async {
                val dao = repo.database.appDao()
                // A missing advertising ID is stored as an empty string.
                val gaid = DeviceParams.advertisingId ?: ""
                // MD5 of the device UUID followed by the current time in milliseconds, so each
                // call produces a different signature.
                val sign = AppUtils.md5("${DeviceParams.uuid}${System.currentTimeMillis()}")

                val params = hashMapOf<String, Any?>(
                    "gaid" to gaid,
                    "ch" to kochava,
                    "ts" to timestamp,
                    "subch" to subChannel,
                    "sign" to sign
                )
                val key = "uploadKochava"
                val entity = LogEntity(key, repo.toJson(params))
                dao.insert(entity)
            }
            repo.pendingLogs.add(job)
        }
    }
}
