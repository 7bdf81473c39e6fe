/*
 * Holds process-wide copies of connection settings, loading each from Memory's shared preferences
 * on first access and serving the in-memory copy afterwards. Setters update the cache and, except
 * setConnectionConfig, also write to preferences with asynchronous apply. The server list and its
 * update timestamp use key names chosen by useV3Keys. isCacheStale derives a 30-minute staleness
 * flag from that timestamp. A shared Gson instance and a single-thread coroutine dispatcher are
 * also exposed to callers.
 */
package app.connection

import android.os.HandlerThread
import app.carrier.LogUrls
import app.carrier.Memory
import com.miderex.sdk.MyGsonFactory
import com.miderex.sdk.analysis.model.LogConfig
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.AllServers2
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.Executors

// Caches connection settings that are persisted in preferences

object AppConfigStore {
    /**
     * Null means the value has not yet been loaded from preferences.
     */
    private var cachedAllServers: AllServers2? = null
    private var cachedUpdateTime: Long? = null
    private var cachedProxyHostMode: Int? = null
    private var cachedConnectionConfig: ConnectionConfig? = null
    private var cachedLogConfig: LogConfig? = null
    /**
     * Memoized result of isCacheStale; only that getter assigns it, so once set it is not
     * recomputed in this process.
     */
    private var needsRefresh: Boolean? = null
    /**
     * -1 marks the count as not yet loaded, since a stored count defaults to 1.
     */
    private var cachedConnectCount = -1
    /**
     * Switches the server list and timestamp keys from the 2-suffixed names to the 3-suffixed
     * ones; values already cached are not reloaded when it changes.
     */
    var useV3Keys = false

    private val gsonLazy = lazy { MyGsonFactory.gson }
    /**
     * One worker thread, so coroutines dispatched here run one at a time.
     */
    private val dispatcherLazy = lazy {
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }
    private val handlerThreadLazy = lazy {
        HandlerThread("dd").apply { start() }
    }

    var enabled: Boolean = true

    fun getAllServers(): AllServers2? {
        val cached = cachedAllServers
        // A missing preference leaves the cache null, so the next call reads preferences again.
        if (cached == null) {
            val memory = Memory.getInstance()
            val serversJson = memory.preferences.getString(
                if (useV3Keys) "allServers3" else "allServers2",
                null
            )
            cachedAllServers = if (serversJson != null) {
                gsonLazy.value.fromJson(serversJson, ServerListType().type)
            } else {
                null
            }
        }
        return cachedAllServers
    }

    /**
     * Passing null caches null and stores Gson's JSON form of null under the servers key.
     */
    fun setAllServers(allServers: AllServers2?) {
        cachedAllServers = allServers
        val gson = gsonLazy.value
        val memory = Memory.getInstance()
        val updateTimeKey = if (useV3Keys) "cacheAllServersUpdateTime3" else "cacheAllServersUpdateTime2"

        // Store JSON string
        memory.preferences.edit()
            .putString(if (useV3Keys) "allServers3" else "allServers2", gson.toJson(allServers))
            .apply()

        // Store timestamp in a separate operation
        val currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
        memory.preferences.edit()
            .putLong(updateTimeKey, currentTime)
            .apply()

        // Epoch milliseconds read from the clock a second time, so the cached time can be slightly
        // later than the stored one.
        cachedUpdateTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
    }

    var proxyHostMode: Int?
        get() {
            val cached = cachedProxyHostMode
            return if (cached != null) cached
            else {
                val memory = Memory.getInstance()
                // 100 is the mode returned when nothing has been stored.
                val host = memory.preferences.getInt("getProxyHostMode", 100)
                cachedProxyHostMode = host
                host
            }
        }
        set(value) {
            // Null and unchanged values skip the write; before the getter has run the cache is
            // null, so the first non-null set always writes.
            if (value != cachedProxyHostMode && value != null) {
                var fastWriteValue = value
                cachedProxyHostMode = fastWriteValue
                val memory = Memory.getInstance()
                memory.preferences.edit()
                    .putInt("getProxyHostMode", fastWriteValue)
                    .apply()
            }
        }

    val cacheUpdateTime: Long?
        get() {
            val cached = cachedUpdateTime
            return if (cached != null) cached
            else {
                val memory = Memory.getInstance()
                // 0 means the server list has never been saved under the current key set.
                val time = memory.preferences.getLong(
                    if (useV3Keys) "cacheAllServersUpdateTime3" else "cacheAllServersUpdateTime2",
                    0L
                )
                cachedUpdateTime = time
                time
            }
        }

    fun getConnectionConfig(): ConnectionConfig {
        val cached = cachedConnectionConfig
        return if (cached != null) cached
        else {
            val gson = gsonLazy.value
            val memory = Memory.getInstance()
            val configJson = memory.preferences.getString("currentConnectionConfig", null)
            // Gson returns null for a missing string, which falls back to a config from
            // ConnectionConfig.Builder(1).
            val config = gson.fromJson<ConnectionConfig>(configJson, ConnectionConfigType().type)
                ?: ConnectionConfig.Builder(1).build()
            cachedConnectionConfig = config
            config
        }
    }

    fun setConnectionConfig(config: ConnectionConfig) {
        // Only the in-memory copy changes; preferences keep the old value, so a new process
        // reloads that one.
        cachedConnectionConfig = config
    }

    fun getLogConfig(): LogConfig {
        val cached = cachedLogConfig
        return if (cached != null) cached
        else {
            val gson = gsonLazy.value
            val memory = Memory.getInstance()
            val configJson = memory.preferences.getString("CurrentLogConfig", null)
            // With no stored config, the sampling settings depend on LogUrls.logFormat(): format 2
            // uses SampleConfig's defaults, any other format uses the explicit values.
            val config = gson.fromJson<LogConfig>(configJson, LogConfigType().type)
                ?: LogConfig(
                    LogUrls.defaultLogUrl(),
                    if (LogUrls.logFormat() == 2)
                        LogConfig.SampleConfig()
                    else
                        LogConfig.SampleConfig(10000, 0, 10000, 0, 0, 0)
                )
            cachedLogConfig = config
            config
        }
    }

    fun setLogConfig(logConfig: LogConfig) {
        cachedLogConfig = logConfig
        val gson = gsonLazy.value
        val logConfigJson = gson.toJson(logConfig, LogConfigToken().type)
        val memory = Memory.getInstance()

        memory.preferences.edit()
            ?.putString("CurrentLogConfig", logConfigJson)
            ?.apply()
    }

    fun getGson() = gsonLazy.value

    fun getDispatcher(): ExecutorCoroutineDispatcher = dispatcherLazy.value


    val isCacheStale: Boolean?
        get() {
            if (needsRefresh != null) return needsRefresh
            val currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
            val lastUpdateTime = cacheUpdateTime
            // A zero timestamp (never saved) is always stale; otherwise stale once more than 30
            // minutes (1,800,000 ms) have passed. Example: saved at 1,000,000 and now 2,900,000
            // gives 2,800,000 < 2,900,000, so stale.
            needsRefresh = if (lastUpdateTime == null || lastUpdateTime != 0L) {
                (cacheUpdateTime ?: 0L) + 30 * 60 * 1000L < currentTime
            } else {
                true
            }
            return needsRefresh
        }

    var connectCount: Int
        get() {
            // The first read loads from preferences, where a missing key yields 1.
            if (cachedConnectCount == -1) {
                val memory = Memory.getInstance()
                cachedConnectCount = memory.preferences.getInt("ConnectCount", 1)
            }
            return cachedConnectCount
        }
        set(value) {
            cachedConnectCount = value
            // Writes to preferences on every set, even when the value is unchanged.
            Memory.getInstance().preferences.edit().putInt("ConnectCount", value).apply()
        }

    /** Whether the ads servers are QoS-tested with the others (sent to the VPN service on bind). */
    var usingNewAdsServer: Boolean = false

}
