/*
 * Fetches the server list by racing a primary request, a fallback request and a timeout, then
 * saves a usable result and repeats until the repository's fetching flag is cleared. Each pass
 * builds three lazy async jobs that share errorRef and two AtomicBoolean flags, and
 * ConnectionUtil.firstOf takes their outcome. A failed request records its error and, before
 * yielding null, waits out the rest of the timeout.
 */
package app.connection

import app.analysis.BuryingPoint
import app.carrier.LogUrls
import app.carrier.Memory
import app.connection2.ConnectionUtil
import app.netmonitor.NetworkRepository
import app.vpn3.VpnRepository
import com.miderex.sdk.connection.model.AllServers2
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class StartUpdatingJob(private val repository: LocationRepository) {

    suspend fun run(scope: CoroutineScope) {
        // Only one run may be active: if fetching is already true, this call returns at once.
        if (!repository.fetching.compareAndSet(false, true)) {
            return
        }
        var retryCount = 0
        var errorRef: Exception? = null
        var resultServers: AllServers2? = null
        val startTime = System.currentTimeMillis()

        while (true) {
            // Clearing fetching from outside is the only way out of the loop.
            if (!repository.fetching.get()) {
                VpnRepository.instance?.bypassChanged?.get()
                BuryingPoint.instance.apiCallResult("/pa/v3/dist")
                return
            }

            // Three failures, or one success (which sets the count to 3), pause for 1,800,000 ms,
            // which is thirty minutes, before the count resets.
            if (retryCount >= 3) {
                delay(30 * 60 * 1000L)
                retryCount = 0
            }
            // A failed pass waits one second before the next try.
            if (errorRef != null) {
                delay(1000L)
            }
            errorRef = null

            // These flags are new on each pass: finishedFlag is set when the primary request
            // fails, and timeoutCancelled is set when the fallback fails.
            val timeoutCancelled = AtomicBoolean(false)
            val finishedFlag = AtomicBoolean(false)

            // Reports a timeout unless one of the other requests finished first
            val timeoutJob = scope.async(start = CoroutineStart.LAZY) {
                ConnectionUtil.suspendDelay(repository.timeoutMillis, listOf(timeoutCancelled, finishedFlag))
                // An error already recorded by a failed request is kept rather than replaced with
                // the timeout error.
                if (errorRef == null) {
                    errorRef = CancellationException("fetch servers exceed 10s")
                }
                null
            }

            val normalJob = scope.async(start = CoroutineStart.LAZY) {
                try {
                    val packageName = Memory.getInstance().context.packageName
                    val servers = repository.service.fetchServersWithParams(LogUrls.apiBaseUrl(), packageName, if (AppConfigStore.useV3Keys) "n" else "o")
                    // A non-empty mcc list is stored as JSON under LastMccList even if the
                    // response then turns out to have no servers.
                    servers?.mcc?.let { mccNames ->
                        if (mccNames.isNotEmpty()) {
                            Memory.getInstance().preferences.edit()
                                .putString("LastMccList", AppConfigStore.getGson().toJson(mccNames, CityIntListMapToken().type))
                                .apply()
                        }
                    }
                    if (!AllServers2.hasServers(servers)) {
                        throw IllegalArgumentException("data list is empty -$servers")
                    }
                    servers
                } catch (e: Exception) {
                    if (NetworkRepository.connectivityStatus) {
                    }
                    finishedFlag.set(true)
                    val elapsed = System.currentTimeMillis() - startTime
                    // The job waits out what is left of timeoutMillis, counted from the start of
                    // the run, and never waits a negative time. If timeoutMillis were 10000 and
                    // the failure came at 4000 ms, it would wait up to 6000 ms.
                    val remaining = maxOf(repository.timeoutMillis - elapsed, 0L)
                    ConnectionUtil.suspendDelay(remaining, listOf(timeoutCancelled))
                    errorRef = e
                    null
                }
            }

            val fallbackJob = scope.async(start = CoroutineStart.LAZY) {
                try {
                    val interfaceServer = ConnectionUtil.findInterfaceServer()
                        ?: throw IllegalArgumentException("no interface server can be found")
                    // The URL uses port 800 on the host returned by findInterfaceServer, with a
                    // file name built from LogUrls.distName().
                    val url = "http://${interfaceServer.host}:800/${LogUrls.distName()}.json"
                    val servers = repository.service.fetchAllServers(url)
                    servers?.mcc?.let { mccNames ->
                        if (mccNames.isNotEmpty()) {
                            Memory.getInstance().preferences.edit()
                                .putString("LastMccList", AppConfigStore.getGson().toJson(mccNames, CityIntListMapToken().type))
                                .apply()
                        }
                    }
                    if (!AllServers2.hasServers(servers)) {
                        throw IllegalArgumentException("data list is empty")
                    }
                    val groupCount = AllServers2.serverGroupCount(servers)
                    // Exactly four groups return at once. Any other count is held until 10000 ms
                    // after the run began, unless finishedFlag ends the wait sooner.
                    if (groupCount == 4) {
                        servers
                    } else {
                        val elapsed = System.currentTimeMillis() - startTime
                        val remaining = maxOf(10000L - elapsed, 0L)
                        ConnectionUtil.suspendDelay(remaining, listOf(finishedFlag))
                        servers
                    }
                } catch (e: Exception) {
                    if (NetworkRepository.connectivityStatus) {
                    }
                    timeoutCancelled.set(true)
                    val elapsed = System.currentTimeMillis() - startTime
                    val remaining = maxOf(repository.timeoutMillis - elapsed, 0L)
                    ConnectionUtil.suspendDelay(remaining, listOf(finishedFlag))
                    errorRef = e
                    null
                }
            }

            try {
                // The losing requests and waits stop once one has won.
                resultServers = ConnectionUtil.firstOf(listOf(timeoutJob, normalJob, fallbackJob))
                // A null result with an error recorded is rethrown and caught below, so it counts
                // toward retryCount.
                if (resultServers == null) {
                    errorRef?.let { throw it }
                }
            } catch (e: Exception) {
                errorRef = e
                retryCount++
            }

            val groupCount = AllServers2.serverGroupCount(resultServers)
            // Saving needs at least one server and two groups. Otherwise errorRef is set, which
            // triggers the one-second wait, but retryCount does not increase here.
            if (!AllServers2.hasServers(resultServers) || groupCount < 2) {
                errorRef = IllegalArgumentException("data list is empty")
            } else {
                resultServers?.let { AppConfigStore.setAllServers(it) }
                retryCount = 3
            }
        }
    }
}
