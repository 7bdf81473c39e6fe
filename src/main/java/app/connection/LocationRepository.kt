/*
 * Loads the server list, answering from AppConfigStore while its cache is not marked stale, and
 * otherwise racing a timeout task, a direct request and a request through an interface server via
 * ConnectionUtil.firstOf. The two requests and the timeout task share a pair of AtomicBoolean
 * flags. Each request raises one flag when it fails, and the waits on the other side pass that
 * flag to ConnectionUtil.suspendDelay. A result with data and at least two countries replaces the
 * stored list; anything else falls back to it. getLocalAllServers reads stored data, or decodes
 * the config from Memory when none is stored.
 */
package app.connection

import com.miderex.sdk.Coder
import com.miderex.sdk.connection.model.AllServers2
import app.analysis.BuryingPoint
import app.carrier.LogUrls
import app.carrier.Memory
import app.connection2.ConnectionUtil
import app.serverlist.api.ServerQueryService
import app.vpn3.VpnRepository
import kotlinx.coroutines.*
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

class LocationRepository {

    companion object {
        val TAG: String = LocationRepository::class.java.simpleName

        /**
         * Double-checked locking on the class object, with the field volatile, creates one
         * instance and publishes it to all threads.
         */
        @Volatile
        private var instance: LocationRepository? = null
            private set

        val INSTANCE: LocationRepository
            get() {
                if (instance == null) {
                    synchronized(LocationRepository::class.java) {
                        if (instance == null) instance = LocationRepository()
                    }
                }
                return instance!!
            }

        fun getInstance(): LocationRepository = INSTANCE
    }

    /**
     * ServiceFactory is itself a () -> ServerQueryService, so the locator is queried once, on
     * first access to service.
     */
    private val serviceLazy by lazy(ServiceFactory)

    val service: ServerQueryService
        get() = serviceLazy

    /**
     * Bounds both the timeout task and the remaining-time waits of failed requests.
     */
    var timeoutMillis = 20000L   // remote fetch timeout
    val fetching = AtomicBoolean(false)

    suspend fun getAllServers(): AllServers2? {
        // A null flag counts as fresh too, so only an explicit true reaches the network.
        if (AppConfigStore.isCacheStale != true) return AppConfigStore.getAllServers()
        var result: AllServers2?

        var timeoutError: Exception? = null
        result = try {
            val startTime = System.currentTimeMillis()
            // Passed as cancel to both requests and raised only when the proxy request fails;
            // firstRequestDone is passed as finished and raised only when the direct request
            // fails.
            val firstRequestNotStarted = AtomicBoolean(false)
            val firstRequestDone = AtomicBoolean(false)
            // The first of the timeout, the direct request and the proxy request to finish wins
            ConnectionUtil.firstOf(
                listOf(
                    GlobalScope.async<AllServers2?> {
                        ConnectionUtil.suspendDelay(
                            timeoutMillis,
                            listOf(firstRequestNotStarted, firstRequestDone)
                        )
                        // Keeps an error already reported by a failed request instead of replacing
                        // it.
                        if (timeoutError == null) {
                            timeoutError = CancellationException("fetch servers exceed 10s")
                        }
                        null
                    },
                    GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                        fetchAll(startTime, firstRequestNotStarted, firstRequestDone) { timeoutError = it }
                    },
                    GlobalScope.async {
                        fetchViaProxy(startTime, firstRequestNotStarted, firstRequestDone) { timeoutError = it }
                    }
                )
            )
        } catch (e: Exception) {
            timeoutError = e
            null
        }
        VpnRepository.instance?.bypassChanged?.get()
        BuryingPoint.instance.apiCallResult("/pa/v3/dist")
        val countryCount = AllServers2.dataCount(result)
        // For example, a result with one country is not stored, and the stored list, which may be
        // null, is returned instead.
        if (AllServers2.hasData(result) && countryCount >= 2) {
            AppConfigStore.setAllServers(result)
        } else {
            result = AppConfigStore.getAllServers()
        }
        return result
    }

    private suspend fun fetchAll(
        startTime: Long,
        cancel: AtomicBoolean,
        finished: AtomicBoolean,
        onError: (Exception) -> Unit,
    ): AllServers2? {
        try {
            // The third argument is chosen by AppConfigStore.useV3Keys.
            val result = service.fetchServersWithParams(LogUrls.apiBaseUrl(), Memory.getInstance().context.packageName, if (AppConfigStore.useV3Keys) "n" else "o")
            // Runs before the empty check, so the mcc data is saved even when the list itself is
            // rejected.
            storeMcc(result)
            if (!AllServers2.hasData(result)) {
                throw IllegalArgumentException("data list is empty -" + result)
            }
            return result
        } catch (e: Exception) {
            finished.set(true)
            // Wait for the other request to fail too, or for the remaining time
            val time = max(timeoutMillis - (System.currentTimeMillis() - startTime), 0L)
            ConnectionUtil.suspendDelay(time, listOf(cancel))
            onError(e)
            return null
        }
    }

    private suspend fun fetchViaProxy(
        startTime: Long,
        cancel: AtomicBoolean,
        finished: AtomicBoolean,
        onError: (Exception) -> Unit,
    ): AllServers2? {
        try {
            val server = ConnectionUtil.findInterfaceServer()
                ?: throw IllegalArgumentException("no interface server can be found")
            // Builds a plain HTTP URL on port 800 of the found server, naming the file after
            // LogUrls.distName.
            val path =
                "http://" + server.host + ":800/" + LogUrls.distName() + ".json"
            val result = service.fetchAllServers(path)
            storeMcc(result)
            if (!AllServers2.hasData(result)) {
                throw IllegalArgumentException("data list is empty")
            }
            // If three countries arrive 3000 ms after start, the wait below lasts up to 7000 ms.
            // finished is only raised when the direct request fails, so that failure can end the
            // wait sooner.
            if (AllServers2.dataCount(result) == 4) return result
            // Incomplete list: give the direct request up to 10s to finish first
            ConnectionUtil.suspendDelay(
                max(10000 - (System.currentTimeMillis() - startTime), 0L),
                listOf(finished)
            )
            return result
        } catch (e: Exception) {
            // Raises the flag that the direct request's failure wait and the timeout task both
            // watch.
            cancel.set(true)
            ConnectionUtil.suspendDelay(
                max(timeoutMillis - (System.currentTimeMillis() - startTime), 0L),
                listOf(finished)
            )
            onError(e)
            return null
        }
    }

    /**
     * Null or empty mcc data leaves the previously saved "LastMccList" value untouched.
     */
    private fun storeMcc(server: AllServers2?) {
        if (server?.mcc != null && server.mcc!!.isNotEmpty()) {
            val value = AppConfigStore.getGson()
                .toJson(server.mcc, CityIntListMapToken().getType())
            Memory.getInstance().preferences.edit().putString("LastMccList", value).apply()
        }
    }

    suspend fun getLocalAllServers(): AllServers2? {
        var server: AllServers2? = null
        try {
            server = AppConfigStore.getAllServers()
            if (!AllServers2.hasData(server)) {
                val config = Memory.getInstance().resolveConfig()
                // NonCancellable lets decoding and parsing run to completion even if the caller is
                // cancelled.
                val decoded = withContext(NonCancellable) {
                    Coder.decodeAsync(Memory.getInstance().context, config.trim(), null).await()
                }
                withContext(NonCancellable) {
                    server = AppConfigStore.getGson().fromJson(
                        decoded,
                        AllServersTypeToken().type
                    )
                }
            }
        } catch (th: Exception) {
            // Any failure in reading, decoding or parsing yields null, not the partly loaded
            // value.
            return null
        }
        return server
    }
}
