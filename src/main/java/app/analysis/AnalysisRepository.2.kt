/*
 * Records connection analytics events in the local log database and prepares them for upload. Each
 * log method first asks isSampled whether the event type is taken. If it is, the method starts an
 * asynchronous insert and keeps its Deferred in pendingJobs. encodeLog awaits those jobs before it
 * reads every stored row, so the batch includes the latest writes. The per-connection logger
 * fields are shared with the job objects, and a sampled overview or disconnect write clears the
 * matching field.
 */
package app.analysis

import android.util.Log
import app.connection.AppConfigStore
import app.logconfig.api.LogConfigService
import app.logconfig.builder.ArrayLogBuilder
import app.analysis.logger.NetworkStateLogger
import app.logconfig.builder.StatLogger
import app.carrier.ServerConfig
import app.db.dao.LogDao
import com.google.gson.Gson
import com.miderex.sdk.db.entity.LogEntity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Built only through the companion's getInstance, which passes a lazy Retrofit service, so no
 * service object exists until preload first reads dataSource.value.
 */
internal class AnalysisRepository private constructor(private val dataSource: Lazy<LogConfigService>) {

    /**
     * 此连接尚未完成的日志写入任务
     */
    private val pendingJobs = mutableListOf<Deferred<*>>()

    /**
     * 此连接总览日志
     */
    var connectionOverviewLogger: StatLogger? = null
    /**
     * Set elsewhere, updated by the job objects, and cleared once a disconnect event is sampled
     * and queued.
     */
    var disconnectLogger: ArrayLogBuilder? = null
    var networkStateLogger: NetworkStateLogger? = null

    /**
     * 开始连接
     */
    suspend fun logConnectStart(message: String) {
        logSampledEvent("connectStart") { dao ->
            dao.insert(LogEntity("connectStart", message))
        }
    }

    /**
     * 连接总览
     */
    suspend fun logConnectionOverview(message: String) {
        val logged = logSampledEvent("connOverview") { dao ->
            dao.insert(LogEntity("connOverview", message))
        }
        // The logger is cleared only when the event was sampled; an unsampled overview keeps it
        // attached, so later job calls still reach it.
        if (logged) {
            connectionOverviewLogger = null
        }
    }

    suspend fun logDisconnect(message: String) {
        val logged = logSampledEvent("disconnect") { dao ->
            dao.insert(LogEntity("disconnect", message))
        }
        if (logged) {
            disconnectLogger = null
        }
    }

    /**
     * 抽样命中时异步写入日志, 返回是否写入
     */
    private suspend inline fun logSampledEvent(
        eventType: String,
        crossinline action: suspend (LogDao) -> Unit
    ): Boolean {
        // An unsampled event returns false without touching the database or pendingJobs.
        if (!isSampled(eventType)) return false

        // The insert runs outside the caller's coroutine, so this returns before the row is
        // written; encodeLog waits for it through pendingJobs.
        val deferred = GlobalScope.async {
            val dao = AppDatabase.getInstance(app).logDao()
            action(dao)
        }
        pendingJobs.add(deferred)
        return true
    }

    suspend fun preload() {
        try {
            // The fetched config is stored only when non-null; any exception leaves the stored
            // config as it was.
            val config = dataSource.value.fetchLogConfig(ServerConfig.logUrl())
            config?.let(AppConfigStore::setLogConfig)
        } catch (e: Exception) {
            // 加载失败时忽略
        }
    }

    /**
     * 获取日志编码结果
     */
    private suspend fun encodeLog(prefix: String?): Pair<String, ByteArray>? {
        // 等待日志写入全部完成
        val jobs = pendingJobs.toList()
        // Waiting on the queued inserts first makes the database read below see every event logged
        // so far.
        if (jobs.isNotEmpty()) {
            jobs.awaitAll()
        }
        pendingJobs.clear()

        // 开始编码
        val deferred = GlobalScope.async {
            try {
                val gson = Gson()
                // Reads all rows and pairs "multiple=" plus the encoded JSON with a
                // Java-serialized copy of the same list; any failure is logged and yields null.
                val logsArray: List<LogEntity> = AppDatabase.getInstance(app).logDao().getAll()
                "multiple=${encodeLog(gson.toJson(logsArray))}" to logsArray.toByteArray()
            } catch (cause: Throwable) {
                Log.i(TAG, "encodeLog: ${cause.message}")
                null
            }
        }
        // A failed encoding makes the whole call return null.
        val result = deferred.await() ?: return null
        // 如果存在其他日志也需要编码, 合并后返回
        if (!prefix.isNullOrBlank()) {
            // Example: prefix "a=1" with first "multiple=xyz" gives "a=1&multiple=xyz"; a null or
            // blank prefix leaves the pair as it is.
            return Pair("${prefix}&${result.first}", result.second)
        }
        return Pair(result.first, result.second)
    }

    /**
     * Runs the JSON through LogSerializer, decodes the bytes as UTF-8 text, then URL-encodes that
     * text; on any error the plain JSON is returned.
     */
    private fun encodeLog(v1: String): String {
        try {
            val bytes = LogSerializer.encode(v1)
            return URLEncoder.encode(String(bytes), StandardCharsets.UTF_8.name())
        } catch (e: Throwable) {
            return v1
        }
    }

    /**
     * Serializes the whole list in memory; any IOException, including NotSerializableException for
     * an element, gives an empty array instead.
     */
    private fun List<LogEntity?>.toByteArray(): ByteArray {
        try {
            val bos = ByteArrayOutputStream()

            val oos = ObjectOutputStream(bos)
            oos.writeObject(this)
            oos.flush()

            val b =  bos.toByteArray()

            bos.close()
            oos.close()
            return b
        } catch (e: IOException) {
            return ByteArray(0)
        }
    }

    companion object {
        private val TAG = BuryingPoint.TAG

        fun getInstance(): AnalysisRepository {
            return Singleton.getRepository()
        }

        private object Singleton {
            private var repository: AnalysisRepository? = null
            fun getRepository(): AnalysisRepository {
                // Double-checked locking: the outer check skips the lock once built, and the inner
                // one stops two threads that both passed it from each creating a repository.
                if (repository == null) {
                    synchronized(AnalysisRepository::class.java) {
                        if (repository == null) {
                            val retrofit = Retrofit.Builder()
                                .client(NetworkModule.getInstance().okHttpClient)
                                .baseUrl("http://localhost/")
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                            repository = AnalysisRepository(lazy {
                                retrofit.create(LogConfigService::class.java)
                            })
                        }
                    }
                }
                return repository!!
            }
        }
    }
}
