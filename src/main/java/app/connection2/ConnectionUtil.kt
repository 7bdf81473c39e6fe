package app.connection2

import app.carrier.LogUrls
import app.carrier.Memory
import app.connection.AppConfigStore
import app.connection.CityIntListMapToken
import app.connection.ConnectionRepository
import app.netmonitor.NetworkRepository
import app.serverlist.api.ServerListService
import com.miderex.core.model.ProxyQos
import com.miderex.sdk.connection.model.AllServers2
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

object ConnectionUtil {
    object ServerListSupplier : () -> ConnectionRepository {
        override fun invoke() = ConnectionRepository.getInstance()
    }

    private suspend fun fetchServersRetry(
        service: ServerListService,
        apiFailed: AtomicBoolean,
        startTime: Long,
        proxyFailed: AtomicBoolean,
        error: Ref.ObjectRef<Exception>,
    ): AllServers2? = try {
        val packageName = Memory.getInstance()!!.context().packageName
        val version = LogUrls.apiBaseUrl
        val servers = service.getAllServers(version, packageName, if (AppConfigStore.getUseV3Keys()) "n" else "o")
        val mccMap = servers?.mcc
        if (!mccMap.isNullOrEmpty()) {
            Memory.getInstance()!!.preferences().edit().putString(
                "LastMccList",
                AppConfigStore.getGson().toJson(mccMap, CityIntListMapToken().type),
            ).apply()
        }
        if (AllServers2.hasServers(servers)) {
            servers
        } else {
            throw IllegalArgumentException("data list is empty -$servers")
        }
    } catch (ex: Exception) {
        if (NetworkRepository.isNetworkAvailable()) {
            ConnectionRepository.Companion
        }
        apiFailed.set(true)
        // Give the other fetch whatever is left of the 10 s budget
        delay(
            (10000 - (System.currentTimeMillis() - startTime)).coerceAtLeast(0L),
            listOf(proxyFailed),
        )
        error.element = ex
        null
    }

    private suspend fun fetchProxyServers(
        service: ServerListService,
        status: Ref.IntRef,
        startTime: Long,
        apiFailed: AtomicBoolean,
        proxyFailed: AtomicBoolean,
        error: Ref.ObjectRef<Exception>,
    ): AllServers2? = try {
        val server = findInterfaceServer() ?: throw IllegalArgumentException("no interface server can be found")
        val url = "http://" + server.host() + ":800/" + LogUrls.distName + ".json"
        val servers = service.getServersFromUrl(url)
        val mccMap = servers?.mcc
        if (!mccMap.isNullOrEmpty()) {
            Memory.getInstance()!!.preferences().edit().putString(
                "LastMccList",
                AppConfigStore.getGson().toJson(mccMap, CityIntListMapToken().type),
            ).apply()
        }
        if (AllServers2.hasServers(servers)) {
            status.element = AllServers2.serverState(servers)
            if (status.element == 4) {
                servers
            } else {
                delay(
                    (10000 - (System.currentTimeMillis() - startTime)).coerceAtLeast(0L),
                    listOf(apiFailed),
                )
                servers
            }
        } else {
            throw IllegalArgumentException("data list is empty -$servers")
        }
    } catch (ex: Exception) {
        if (NetworkRepository.isNetworkAvailable()) {
            ConnectionRepository.Companion
        }
        proxyFailed.set(true)
        delay(
            (10000 - (System.currentTimeMillis() - startTime)).coerceAtLeast(0L),
            listOf(apiFailed),
        )
        error.element = ex
        null
    }

    // Waits up to 10 s for both fetches and records a timeout if no error was set
    private suspend fun fetchTimeout(
        apiFailed: AtomicBoolean,
        proxyFailed: AtomicBoolean,
        error: Ref.ObjectRef<Exception>,
    ) {
        delay(10000L, listOf(apiFailed, proxyFailed))
        if (error.element == null) {
            error.element = CancellationException("fetch servers exceed 10s")
        }
    }

    private suspend fun serversResult(servers: AllServers2?): AllServers2? = servers

    class ProxyQosComparator<T> : Comparator<T> {
        override fun compare(o: T, o1: T): Int = compareValues(
            (o as ProxyQos).score,
            (o1 as ProxyQos).score,
        )
    }
}
