/*
 * Runs a process-wide log pipeline. Event tasks insert serialized rows through database, and a
 * coroutine started from the singleton's init drains pendingLogs and reads batches from the dao.
 * It encodes each row, posts it with apiUploadLog, deletes the rows that succeed and backs off
 * when nothing goes out. Separately, it sends an ads-loading event to Firebase Analytics, and
 * shouldSample decides whether an action is logged by comparing a stored per-device value with a
 * per-action threshold from remote config.
 */
package app.analysis2

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.miderex.gamebooster.BoosterApp
import com.miderex.lightsail.analysis.model.LogConfig
import com.miderex.sdk.Coder
import app.datasource.LogConfigToken
import app.datasource.MemStore
import app.datasource.net.NetworkMonitor
import app.firebase.FirebaseRepository
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ConcurrentLinkedQueue

class AnalysisRepository private constructor(private val store: NetworkMonitor) {
    /**
     * Checked before every pass of the upload loop.
     */
    private var enabled = true

    /**
     * Index into flagBits for the next wait. It resets to 0 after any successful send and is
     * capped at the last index.
     */
    private var counter = 0

    /**
     * 属性位值: the upload loop's waits in seconds while nothing is sent, counter its step
     */
    private val flagBits = arrayListOf(
        1, 1 shl 1, 1 shl 2,
        1 shl 3, 1 shl 4, 1 shl 5, 1 shl 6
    )

    /**
     * Deferred writes in this queue are awaited in queue order before each pass reads the table,
     * so rows whose writes were just queued can go out in the same pass.
     */
    internal val pendingLogs = ConcurrentLinkedQueue<Deferred<Unit>>()
    /**
     * Both are built on first use, and lazy with no mode argument synchronizes that first call, so
     * each provider runs once per repository.
     */
    private val apiService by lazy(ApiServiceProvider)
    internal val database by lazy(AppDatabaseProvider)

    companion object {
        private val TAG = AnalysisRepository::class.java.simpleName

        @Volatile
        private var instance: AnalysisRepository? = null

        // Double-checked locking. The @Volatile read skips the lock once an instance is set, and
        // the second null check under the lock stops two threads from each building one.
        fun getInstance(): AnalysisRepository {
            if (instance == null) {
                synchronized(AnalysisRepository::class.java) {
                    if (instance == null) {
                        instance = AnalysisRepository(NetworkMonitor.getInstance())
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * The upload loop runs on IO for the life of the process, until enabled turns false; NonCancellable
     * keeps a pending await from being cancelled. Each pass waits for the queued writes, then sends the
     * stored rows, each to its own url; a row leaves the table once its upload succeeds.
     */
    init {
        /**后台处理日志队列*/
        GlobalScope.launch(Dispatchers.IO + NonCancellable) {
            while (enabled) {
                //等待队列中的日志写入完成
                while (pendingLogs.isNotEmpty()) {
                    // If the queue empties between the check and poll, poll returns null and ?.
                    // skips the await.
                    pendingLogs.poll()?.await()
                }
                val dao = database.appDao()
                // A null result from the dao counts as an empty batch, which leads straight to the
                // back-off wait.
                val logs = dao.getLatest(10) ?: emptyList()
                var sent = false
                // An explicit false (no network) skips sending; the rows wait for a later pass.
                if (store.connectedMediator.value != false) {
                    for (log in logs) {
                        // Taken per row in GMT milliseconds. now minus the row's time field is
                        // sent as the length argument, so a row whose time is 4000 ms older than
                        // now sends 4000.
                        val now = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time.time
                        // A row with a null url is skipped by continue and stays in the table.
                        // Otherwise the url goes out as the sign argument and the encoded block as
                        // content.
                        if (apiUploadLog(log.url ?: continue, now - log.time, encodeLog(log.block))) {
                            // A failed delete is swallowed, so that row can be read and sent again
                            // on a later pass.
                            runCatching { dao.delete(log) }
                            sent = true
                        }
                    }
                }
                // Any success starts the next pass at once with no wait, so a full table drains in
                // back-to-back batches.
                if (sent) {
                    counter = 0
                    continue
                }
                // nothing sent: back off, 2 s doubling up to 64 s
                counter = if (counter >= flagBits.size - 1) flagBits.size - 1 else counter + 1
                delay(flagBits[counter] * 1000L)
            }
        }
    }

    /**
     * Serializes with the shared Gson using a HashMap<String, Any?> type token. On any exception
     * it prints the trace and returns an empty string, which the tasks still insert as the row
     * body.
     */
    internal fun toJson(map: HashMap<String, Any?>): String {
        return try {
            MemStore.gson.toJson(map, object : TypeToken<HashMap<String, Any?>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns true only for a non-null successful response. Any exception maps to false, so the
     * caller keeps the row for a later pass.
     */
    suspend fun apiUploadLog(
        sign: String,
        length: Long,
        content: String
    ): Boolean {
        return try {
            //发起日志上传请求
            val response = apiService.fetchBlock(sign, length, content)
            response != null && response.isSuccessful
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Encodes synchronously with Coder, then replaces + with -, / with _ and drops =, the mapping
     * of URL-safe Base64 without padding. For example, "ab+/==" becomes "ab-_".
     */
    suspend fun encodeLog(json: String): String {
        //编码后转义特殊字符，去除末尾空
        return Coder.encodeSync(BoosterApp.context, json, "nimeid", true)
            .replace("+", "-").replace("/", "_").replace("=", "")
    }

    /**
     * Fire-and-forget on MemStore.dispatcher. If analytics is null, the event is dropped without
     * notice.
     */
    fun firebaseLogLoadingAdsEvent(type: Int, duration: Long, code: Int, region: String) {
        GlobalScope.launch(MemStore.dispatcher) {
            val analytics = FirebaseRepository.getInstance().analytics
            if (analytics != null) {
                val bundle = Bundle()
                bundle.putInt("type", type)
                bundle.putInt("code", code)
                bundle.putLong("duration", duration)
                bundle.putString("region", region)
                analytics.logEvent("loading_ads_event", bundle)
            }
        }
    }

    /**
     * Loads LogConfig only while MemStore.logConfig is null. It reads the remote config string
     * when remote config exists and otherwise the default values map.
     */
    fun shouldSample(actionCode: String): Boolean {
        //配置未加载时优先读取远程配置，否则读取默认配置
        if (MemStore.logConfig == null) {
            val firebase = FirebaseRepository.getInstance()
            val remoteConfig = firebase.remoteConfig
            val src = if (remoteConfig != null) {
                remoteConfig.getString("probability_config")
            } else {
                firebase.defaultValues["probability_config"]
            }

            // If fromJson yields null, for example from a null source, an empty LogConfig() is
            // stored, so later calls skip this branch.
            MemStore.logConfig = MemStore.gson.fromJson<LogConfig>(src, LogConfigToken().type) ?: LogConfig()
        }

        val logConfig = MemStore.logConfig
        var result = false
        if (logConfig != null) {
            //缓存的数值不为null
            if (MemStore.lastPingValue == -1) {
                // -1 marks the value as not yet read. A missing preference, or null preferences,
                // keeps it at -1, so it is read again on each call until a real value is stored.
                MemStore.lastPingValue = BoosterApp.preferences?.getInt("probability", -1) ?: -1
            }

            //按事件类型取采集阈值
            result = MemStore.lastPingValue < when (actionCode) {
                "hosts" -> logConfig.accessHosts
                "singleConnection" -> logConfig.singleConnection
                "apiCall" -> logConfig.api
                "globalProxyChange" -> logConfig.proxyChange
                "connOverview" -> logConfig.connection
                "checkConnection" -> logConfig.checkConnection
                "realtimeTraffic" -> logConfig.traffic
                "globalProxyList" -> logConfig.proxyList
                "speedTest" -> logConfig.speedTest
                "allApps" -> logConfig.installed
                "admobShow" -> logConfig.addsp
                "admobClick" -> logConfig.adclk
                "uploadChannel" -> logConfig.attr
                "quickLaunch" -> logConfig.quickLaunch
                "admobPurchase" -> logConfig.pruc
                "usageRating" -> logConfig.rate
                "showHarbourAds" -> logConfig.adDisplay
                "harbourAdsClick" -> logConfig.adClick
                "uploadKochava" -> logConfig.koch
                "serversPing" -> logConfig.delay
                "disconnect" -> logConfig.disconnect
                "upgrade" -> logConfig.upgrade
                "userViews" -> logConfig.view
                else -> 0
            }
        }
        // An action is sampled when the stored value is below its threshold: value 30 with
        // threshold 50 gives true, and 50 with 50 gives false. Unknown actions compare against 0,
        // so they pass only while the value is still -1.
        return result
    }
}
