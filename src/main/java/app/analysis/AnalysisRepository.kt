/*
 * Stores analytics events as rows in a Room database and uploads them from a background loop that
 * starts when the singleton is built. The logger getters return builders whose callbacks check
 * sampling and then insert a row tagged with the event name. logSdkInitCount instead queues its
 * insert as a deferred that the loop awaits. On each pass the loop loads up to ten rows and sends
 * each row's encoded block to that row's url, then deletes the rows that were sent. When there is
 * nothing to send, or sending is blocked, the loop waits for a growing delay taken from powerBase.
 */
package app.analysis

import androidx.room.Room
import app.carrier.Memory
import app.carrier.LogUrls.logUrl
import app.connection.AppConfigStore
import app.connection.ServiceLocator
import app.logconfig.api.LogConfigService
import app.logconfig.builder.ArrayLogBuilder
import app.logconfig.builder.LogBuilder
import app.logconfig.builder.StatLogger
import app.logconfig.builder.TrafficLogHolder
import app.netmonitor.NetworkRepository
import app.vpn.control.VpnManager
import app.vpn.db.DbCallback
import app.vpn3.VpnRepository
import com.google.gson.reflect.TypeToken
import com.miderex.sdk.Coder
import com.miderex.sdk.db.AppDatabase
import com.miderex.sdk.db.entity.LogEntity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The constructor is private, so instances come from getInstance; appConfig's connectedMediator
 * decides whether the loop may send.
 */
class AnalysisRepository private constructor(private val appConfig: NetworkRepository) {
    /**
     * Index into powerBase. A sending pass resets it to 0, and each idle pass raises it by one up
     * to the last index, 7.
     */
    private var powerIndex: Int = 0
    @JvmField
    var connectStartLogger: LogBuilder? = null
    @JvmField
    var disconnectLogger: ArrayLogBuilder? = null
    @JvmField
    var connectionOverviewLogger: StatLogger? = null
    @JvmField
    var networkStateLogger: TrafficLogHolder? = null
    /**
     * Resolved through ServiceLocator on first use, not at construction.
     */
    private val dataSource by lazy(ServiceProvider)
    private var enabled: Boolean = true
    /**
     * Back-off delays in seconds. Because the index is capped at the last element, the longest
     * wait is 128 s.
     */
    private val powerBase = arrayListOf(1, 2, 4, 8, 16, 32, 64, 128)
    /**
     * Inserts that have started but are not yet awaited. A non-empty queue makes the loop take the
     * sending branch even when the table is empty.
     */
    private val pendingJobs: ConcurrentLinkedQueue<Deferred<Unit>> = ConcurrentLinkedQueue()
    private val database: AppDatabase by lazy(DatabaseProvider)
    internal var lastLatency: Float

    /**
     * Returns right after starting the insert without waiting for it. The loop awaits the
     * deferred, so that row is picked up by a later loadLogs call.
     */
    suspend fun logSdkInitCount() {
        val should = shouldLog("sdkInitCount")
        if (!should) {
            return
        }
        val deferred = GlobalScope.async {
            database.dao().insert(
                LogEntity(
                    "sdkInitCount", AppConfigStore.getGson().toJson(
                        hashMapOf<String, Any>("v" to 3597),
                        object : TypeToken<HashMap<String, Any>>() {}.type,
                    ),
                ),
            )
        }
        pendingJobs.add(deferred)
    }

    /**
     * Stores the fetched config only when it is non-null. Any exception leaves the previously
     * stored config in place.
     */
    suspend fun preload() {
        try {
            val config = dataSource.fetchLogConfig(logUrl())
            config?.let(AppConfigStore::setLogConfig)
        } catch (e: Exception) {
            // 加载失败时忽略
        }
    }

    /**
     * Runs the sampling check for this event name on the Default dispatcher.
     */
    private suspend fun shouldLog(event: String): Boolean {
        return withContext(Dispatchers.Default) { LogSamplingCheck(this@AnalysisRepository, event)() }
    }

    /**
     * Hands out the same builder until it reports invalid, then replaces it with a new one bound
     * to logDisconnect.
     */
    fun getDisconnectLogger(): ArrayLogBuilder {
        if (disconnectLogger != null && !disconnectLogger!!.valid) {
            disconnectLogger = null // so it will be built
        }
        if (disconnectLogger == null) {
            disconnectLogger = ArrayLogBuilder(::logDisconnect)
        }
        return disconnectLogger!!
    }

    /**
     * Builder callback that returns at once. The sampling check and the insert happen later on
     * GlobalScope, so the row appears asynchronously.
     */
    private fun logDisconnect(data: String) {
        GlobalScope.launch {
            if (shouldLog("disconnect")) {
                database.dao().insert(LogEntity("disconnect", data))
            }
        }
    }

    private object ServiceProvider : () -> LogConfigService {
        override fun invoke(): LogConfigService = ServiceLocator.get(LogConfigService::class.java)
    }

    private suspend fun sendTrafficStat(api: String?, time: Long, token: String): Boolean {
        return try {
            val response = dataSource.sendTrafficStat(
                trafficStatsUrl = api,
                counter = time,
                data = token,
            )
            response?.code() != null
        } catch (e: java.lang.Exception) {
            e is IllegalArgumentException && e.message?.contains("@Url parameter is null") == true
        }
    }

    /**
     * This getter tests enabled instead of valid before rebuilding the builder.
     */
    fun getConnectStartLogger(): LogBuilder {
        if (connectStartLogger != null && !connectStartLogger!!.enabled) {
            connectStartLogger = null // so it will be built
        }
        if (connectStartLogger == null) {
            connectStartLogger = LogBuilder(::logConnectStart)
        }
        return connectStartLogger!!
    }

    private fun logConnectStart(data: String) {
        GlobalScope.launch {
            if (shouldLog("connectStart")) {
                database.dao().insert(LogEntity("connectStart", data))
            }
        }
    }

    fun getConnectionOverviewLogger(): StatLogger {
        if (connectionOverviewLogger != null && !connectionOverviewLogger!!.valid) {
            connectionOverviewLogger = null // so it will be built
        }
        if (connectionOverviewLogger == null) {
            connectionOverviewLogger = StatLogger(::logConnectionOverview)
        }
        return connectionOverviewLogger!!
    }

    private fun logConnectionOverview(data: String) {
        GlobalScope.launch {
            if (shouldLog("connOverview")) {
                database.dao().insert(LogEntity("connOverview", data))
            }
        }
    }

    /**
     * Makes sure Memory exists for its context, encodes the token, then replaces + and / with -
     * and _ and drops = so the result can sit in a URL.
     */
    private suspend fun encodeToken(token: String): String {
        if (Memory.instance == null) {
            synchronized(Memory::class.java) {
                if (Memory.instance == null) {
                    Memory.instance = (Memory())
                }
            }
        }
        return Coder.encodeSync(Memory.instance!!.context, token, "nimeid", true).replace("+", "-").replace("/", "_")
            .replace("=", "")
    }

    /**
     * Creates Memory if needed for a context, then builds the Room database once using
     * double-checked locking on AppDatabase's class.
     */
    object DatabaseProvider : () -> AppDatabase {
        override fun invoke(): AppDatabase {
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = (Memory())
                    }
                }
            }
            val context = Memory.instance!!.context
            if (AppDatabase.instance == null) {
                synchronized(AppDatabase::class.java) {
                    if (AppDatabase.instance == null) {
                        val database = Room.databaseBuilder(
                            context.applicationContext,
                            AppDatabase::class.java,
                            "com.barbour.sdk.vpn",
                        ).addCallback(DbCallback()).build()
                        AppDatabase.instance = database
                        // an existing database file means it was already created
                        if (context.applicationContext.getDatabasePath("com.barbour.sdk.vpn").exists()) {
                            // postValue is used because this may run off the main thread.
                            database.loading.postValue(true)
                        }
                    }
                }
            }
            return AppDatabase.instance!!
        }
    }

    companion object {
        private val TAG = AnalysisRepository::class.java.simpleName

        /**
         * Volatile so that the unlocked null check in getInstance sees a fully published instance.
         * JvmName changes the getter's name as Java callers see it.
         */
        @Volatile
        @get:JvmName("instanceOrNull")
        var instance: AnalysisRepository? = null

        @JvmStatic
        fun getInstance(): AnalysisRepository {
            if (instance == null) {
                synchronized(AnalysisRepository::class.java) {
                    if (instance == null) {
                        instance = AnalysisRepository(NetworkRepository.instance)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * The holder's callback clears the field, so the next call builds a fresh holder. state is set
     * to 0 when the server list is empty and 1 otherwise.
     */
    fun getNetworkStateLogger(): TrafficLogHolder {
        if (networkStateLogger == null) {
            TrafficLogHolder {
                networkStateLogger = null // so it rebuilds
            }.also {
                networkStateLogger = it
                it.trafficLog.state = if (VpnManager.isServerListEmpty()) 0 else 1
            }
        }
        return networkStateLogger!!
    }

    init {
        // NonCancellable on GlobalScope keeps the loop running for the life of the process.
        GlobalScope.launch(Dispatchers.Default + NonCancellable) {
            while (enabled) {
                val dao = database.dao()
                val event: List<LogEntity>? = try {
                    // Any throwable from the load becomes null.
                    dao.loadLogs(10)
                } catch (e: Throwable) {
                    null
                }
                var now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
                // A failed load leaves event null, which counts as empty here, so the loop
                // backs off instead of retrying at once.
                val empty = event?.isEmpty() ?: true
                // Only an explicit false from connectedMediator blocks sending; a null value is
                // allowed.
                if ((!empty || !pendingJobs.isEmpty()) && appConfig.connectedMediator.getValue() != false) {
                    if (VpnRepository.instance == null) {
                        synchronized(VpnRepository::class.java) {
                            if (VpnRepository.instance == null) {
                                VpnRepository.instance = VpnRepository()
                            }
                        }
                    }
                    // While VpnRepository is stopping, the loop falls through to the back-off.
                    if (!VpnRepository.instance!!.stopping.get()) {
                        powerIndex = 0
                        // Awaits at most ten pending inserts per pass; any extra stay queued for
                        // later passes.
                        for (i in 0 until 10) {
                            val async = pendingJobs.poll()
                            async?.await()
                        }
                        val tokens = ArrayList<String>()
                        // A failed load with pending jobs restarts the loop straight away, without
                        // back-off, because powerIndex was already reset.
                        if (event == null) {
                            continue
                        }
                        for (entity in event) {
                            // Recomputed for each row, so the counter sent is the row's age in
                            // milliseconds at send time.
                            now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
                            // Each row sends its own block to its own url, not those of the rows before it.
                            tokens.clear()
                            tokens.add(encodeToken(entity.block))
                            var success = true
                            for (token in tokens) {
                                // The 3 s pause before every send means a full batch of ten takes
                                // at least 30 s.
                                delay(3000)
                                if (!sendTrafficStat(entity.url, now - entity.time, token)) {
                                    success = false
                                }
                            }
                            if (success) {
                                val logDao = database.dao()
                                // A failed delete is ignored, so that row gets sent again on a
                                // later pass.
                                runCatching { logDao.delete(entity) }
                            }
                        }
                        // After a sending pass the loop skips the back-off and loads the next
                        // batch at once.
                        continue
                    }
                }
                // nothing sent: back off with a growing delay
                powerIndex = if (powerIndex >= powerBase.size - 1) powerBase.size - 1 else powerIndex + 1
                delay(powerBase[powerIndex] * 1000L)
            }
        }
        // Starts at -1 before any latency has been recorded.
        lastLatency = -1f
    }
}
