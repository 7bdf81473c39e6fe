/*
 * Fetches the server list, picks a fallback "interface" server, and scores servers to pick one to
 * connect to. fetchAllServers races a direct API fetch, a fetch through a proxy found by
 * findInterfaceServer, and a 10 s watchdog. The three share AtomicBoolean failure flags and an
 * error holder, so a failing fetch waits instead of winning the race with null.
 * findFastestFreeServer resolves a proxy for each candidate city, measures UDP QoS for them, and
 * hands them to fastestProxySelection. fastestProxySelection writes rates, ping and a 0–198 rating
 * back onto each city, then returns the best server within the config's failure thresholds.
 */
package app.connection2

import android.telephony.TelephonyManager
import android.text.TextUtils
import app.carrier.MccListProvider
import app.carrier.Memory
import app.analysis.BuryingPoint
import app.analysis.CityIdTask
import app.analysis.VpsIdJob
import app.analysis.proxyQosListTask
import app.net.okhttp.BypassSocket
import app.net.okhttp.DeviceIdProvider
import app.net.okhttp.ProtectedSocketFactory
import app.netmonitor.NetworkRepository
import app.serverlist.api.ServerListService
import app.vpn.control.VpnApi
import app.vpn3.VpnRepository
import com.google.gson.reflect.TypeToken
import com.miderex.core.model.Proxy
import com.miderex.sdk.Coder
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import app.carrier.LogUrls
import app.connection.AppConfigStore
import app.connection.CityIntListMapToken
import app.connection.ConnectionRepository
import com.miderex.core.model.ProxyQos
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
@Suppress("unused")
object ConnectionUtil {

    /**
     * Keyed entries that pickValidServer looks up by the "strategy-id-group" key and removes once
     * matched.
     */
    private val pendingConnections = mutableListOf<LogHolder>()
    /**
     * Resolves to ServerListSupplier on first access; the supplier in turn yields
     * ConnectionRepository.getInstance() when invoked.
     */
    private val lazyValue by lazy { ServerListSupplier() }

    /**
     * A null rate counts as 1f, so a server without measurements passes only if every config
     * threshold is above 1. The comparisons are strict: a rate equal to its threshold fails.
     */
    fun isWithinFailureRates(
        config: ConnectionConfig,
        errorRate: Float?, dropRate: Float?, tcpFailRate: Float?
    ): Boolean {
        return (errorRate ?: 1f) < config.errorRate
                && (tcpFailRate ?: 1f) < config.tcpFailRate
                && (dropRate ?: 1f) < config.dropRate
    }

    /**
     * Probes the city's proxy with a TCP connect inside a 6 s budget and marks the server
     * available or unavailable. Unless the connect succeeds, the call sleeps out the rest of the
     * budget, so failures take about 6 s. The same city object is returned; only
     * server.unavailable changes.
     */
    suspend fun connectCityServer(city: CityWithOneServerVo): CityWithOneServerVo {
        val context = Memory.getInstance().context
        val availableProxy = GlobalScope.async(Dispatchers.IO) {
            availableProxyCoroutine(city, context)
        }.await()

        var success = false
        val timeout = 6000L
        var leftTimeout = timeout

        val proxy = availableProxy?.first
        if (availableProxy != null && proxy != null) {
            val server = availableProxy.second
            val startTime = System.currentTimeMillis()
            // startTime is taken just before this line, so leftTimeout starts at about the full
            // 6000 ms.
            leftTimeout = timeout - (System.currentTimeMillis() - startTime)
            var retry = false

            while (leftTimeout > 0) {
                if (retry) {
                    // 网络不可用时, 最多等待 2 秒再重试
                    val wait = leftTimeout.coerceAtLeast(0L).coerceAtMost(2000L)
                    delay(wait)
                    leftTimeout -= wait
                }
                if (leftTimeout <= 0) {
                    break
                }
                var s: Socket? = null
                try {
                    ProtectedSocketFactory.getInstance()
                    s = BypassSocket(false)
                    // The connect timeout is whatever is left of the budget, so a single hanging
                    // attempt cannot overrun it.
                    s.connect(
                        InetSocketAddress(proxy.host, proxy.port),
                        leftTimeout.toInt()
                    )
                    success = true
                    server?.unavailable = false
                    break
                } catch (e: Exception) {
                    // A failure while the device reports no connectivity is retried. A failure
                    // with connectivity up is blamed on the server.
                    retry = !NetworkRepository.connectivityStatus
                    if (!retry) {
                        server?.unavailable = true
                    }
                } finally {
                    try {
                        s?.close()
                    } catch (e: RuntimeException) {
                        throw e
                    } catch (ignored: Exception) {
                    }
                }
                // The budget is recomputed from wall time after each attempt, so time spent inside
                // connect is charged against it.
                leftTimeout = (timeout - (System.currentTimeMillis() - startTime)).coerceAtLeast(0L)
                // An unavailable server ends the loop after sleeping the remaining time. Example:
                // a failure at 1500 ms sleeps another 4500 ms.
                if (server?.unavailable == true) {
                    delay(leftTimeout)
                    leftTimeout = 0L
                    break
                }
            }
        }
        if (!success) {
            if (leftTimeout > 0) {
                delay(leftTimeout)
            }
        }
        return city
    }

    /**
     * Returns the first result of the three-way race, but only if AllServers2.getCount reports at
     * least 2. Otherwise it returns null, including when the watchdog or a failed fetch finished
     * first.
     */
    suspend fun fetchAllServers(service: ServerListService, vpn: VpnRepository): AllServers2? {
        var data: AllServers2? = null
        var error: Exception? = null
        try {
            val raceStart = System.currentTimeMillis()
            // firstDone is set by the proxy fetch on failure, and secondDone by the API fetch on
            // failure. Each fetch waits on the other's flag, and the watchdog waits on both.
            val firstDone = AtomicBoolean(false)
            val secondDone = AtomicBoolean(false)
            var attempts = 0
            val errorRef = Ref.ObjectRef<Exception>()
            val status = Ref.IntRef()
            // 三路并发获取, 取最先返回的结果
            data = firstOf(
                listOf(
                    GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                        // Produces null after 10 s, or sooner once both flags are set. This bounds
                        // how long the race can take.
                        fetchTimeout(firstDone, secondDone, errorRef); null
                    },
                    GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                        fetchServersRetry(service, secondDone, raceStart, firstDone, errorRef)
                    },
                    GlobalScope.async {
                        // Unlike the two lazy jobs, this one starts as soon as it is created.
                        fetchProxyServers(
                            service, status, raceStart, secondDone, firstDone, errorRef
                        )
                    }
                )
            )
            // Keeps the error from whichever fetch or the watchdog recorded one. If none was
            // recorded, error stays null.
            error = errorRef.element ?: error
        } catch (e: Exception) {
            error = e
        }
        vpn.bypassChanged.get()
        BuryingPoint.instance.apiCallResult("/pa/v3/dist")
        val count = AllServers2.getCount(data)
        if (count >= 2) {
            return data
        }
        return null
    }

    /**
     * combined returns VIP followed by premium servers, and gives null when vipServers is null.
     * Otherwise tier 2 maps to premium, 3 to VIP, and any other value to normal servers.
     */
    fun filterServersByTier(
        lazyValue: AllServers2?,
        serverTier: Int,
        combined: Boolean
    ): List<CityWithOneServerVo>? {
        return if (combined) {
            lazyValue?.vipServers?.plus(lazyValue.premiumServers ?: emptyList())
        } else when (serverTier) {
            2 -> lazyValue?.premiumServers
            3 -> lazyValue?.vipServers
            else -> lazyValue?.normalServers
        }
    }

    /**
     * Resolves a proxy for every ad-free and ad city, then lets fastestProxySelection choose among
     * them. When a server with a proxy is chosen, its city id and server id are reported through
     * BuryingPoint.
     */
    suspend fun findFastestFreeServer(
        config: ConnectionConfig,
        vpn: VpnApi?,
        noAds: List<CityWithOneServerVo>,
        start: Int?,
        ads: List<CityWithOneServerVo>
    ): Triple<Proxy?, CityWithOneServerVo, ServersList.Server>? {
        val proxyVos = mutableListOf<Triple<Proxy?, CityWithOneServerVo, ServersList.Server>?>()
        // Each async is awaited immediately, so cities are resolved one after another, not in
        // parallel.
        val proxies1 = noAds.map { vo ->
            val context = Memory.getInstance().context
            GlobalScope.async(Dispatchers.IO) { singleAvailableProxyCoroutine(vo, context) }.await()
        }
        val adServers = ads.map { vo ->
            val context = Memory.getInstance().context
            val availableProxy =
                GlobalScope.async(Dispatchers.IO) { singleAvailableProxyCoroutine(vo, context) }.await()
            availableProxy?.also {
                // Flags the proxy as an ad server before it joins the QoS measurement.
                it.first?.adsServer = true
            }
        }
        proxyVos.addAll(proxies1)
        // QoS is measured for proxies from both lists, but the candidate nodes passed below come
        // from proxyVos, which holds the noAds results only.
        val allVos = proxyVos + adServers
        val proxies = allVos.mapNotNull { it?.first }

        val fastest2 = withContext(Dispatchers.IO) {
            fastestProxySelection(proxies.toMutableList(), ArrayList(proxyVos) as ArrayList<Triple<Proxy, CityWithOneServerVo?, ServersList.Server>?>, start, config, vpn) as Triple<Proxy?, CityWithOneServerVo, ServersList.Server>?
        }
        if (fastest2 != null && fastest2.first != null) {
            val cityId = fastest2.second.cityId
            BuryingPoint.instance.launch { CityIdTask(cityId).run() }
            val vsId = fastest2.third.serverId
            BuryingPoint.instance.launch { VpsIdJob(vsId)() }
        }

        return fastest2
    }

    /**
     * Picks a random free server near the device's country and decodes its first server config
     * into a Proxy. Returns null when that JSON cannot be parsed.
     */
    suspend fun findInterfaceServer(): Proxy? {
        // Uses the stored list if present; otherwise it decodes and parses the config that Memory
        // resolves.
        val all: AllServers2 = AppConfigStore.getAllServers() ?: run {
            val serverConfig = Memory.getInstance().resolveConfig()
            // NonCancellable lets the decode and parse finish even if the racing caller is
            // cancelled meanwhile.
            val jiemi = withContext(NonCancellable) {
                Coder.decodeAsync(Memory.getInstance().context, serverConfig.trim(), null).await()
            }
            withContext(NonCancellable) {
                AppConfigStore.getGson().fromJson<AllServers2>(
                    jiemi?.trim(),
                    object : TypeToken<AllServers2>() {}.type
                )
            }
        }
        // The operator code from TelephonyManager is cached in DeviceIdProvider.fallbackId.
        // "100000" marks that no operator was available.
        if (DeviceIdProvider.fallbackId == null) {
            val manager: TelephonyManager? = Memory.getInstance().telephonyManager
            DeviceIdProvider.fallbackId = manager?.networkOperator
        }
        if (DeviceIdProvider.fallbackId == null) {
            DeviceIdProvider.fallbackId = "100000"
        }
        val operator = DeviceIdProvider.fallbackId ?: "100000"
        // The first three characters of the operator code are the MCC. Example: "310260" gives
        // "310", which keys MccListProvider's city lists.
        val mcc = if (operator != "100000" && !TextUtils.isEmpty(operator)) {
            operator.substring(0, 3)
        } else {
            null
        }
        // 1. 国家下的城市集合, 如果没有则取美国的
        var cityIds: List<Int> = MccListProvider.loadMccLists()[mcc] ?: emptyList<Int>()
        // With no known MCC or no cities for it, every distinct city id of a normal server whose
        // nation is "United States" is used.
        if (cityIds.isEmpty()) {
            val us = all.normalServers?.filter { v -> v.nation == "United States" }?.map { i -> i.cityId }?.distinct()
                    ?: emptyList()
            cityIds = us
        }
        // 2. 默认取免费服务器
        var entity: CityWithOneServerVo? = null
        val normalServers = all.normalServers
        if (normalServers != null) {
            // A random normal server in one of those cities is chosen.
            val ignoreSpot = normalServers.filter { v -> cityIds.contains(v.cityId) }
            entity = ignoreSpot.nonEmptyOrNull()?.random()
        }
        // 3. 取权益服务器 normal->premium
        if (entity == null) {
            // Falls back to any normal server, then to any premium server.
            entity = all.normalServers?.nonEmptyOrNull()?.random()
            if (entity == null) {
                entity = all.premiumServers?.nonEmptyOrNull()?.random()
            }
        }
        // Only the first server's config of the chosen city is decoded.
        val config = entity?.serversList?.firstOrNull()?.config?.trim()
        val jiemi = Coder.decodeAsync(Memory.getInstance().context, config, null).await()
        return try {
            val gson = AppConfigStore.getGson()
            gson.fromJson(jiemi, Proxy::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns 3 with no server when the config is null, when the strategy is neither 3 nor 4, or
     * when a pending entry matches. Returns -1 when no pending entry has the key. Strategy 3
     * without cityId, or 4 with a null or empty nationCode, throws.
     */
    suspend fun pickValidServer(
        config: ConnectionConfig?,
        connectStart: Long
    ): Pair<Int, Triple<Proxy?, CityWithOneServerVo, ServersList.Server>?> {
        config ?: return Pair(3, null)

        // Example: strategy 4 with nationCode "US" builds "4-us-" followed by the groupId. The
        // code is lowercased with Locale.ENGLISH, so the key does not depend on the device locale.
        val s = when (config.connectStrategy) {
            3 -> config.cityId?.run {
                "${config.connectStrategy}-${config.cityId}-${config.groupId}"
            } ?: throw IllegalArgumentException("Invalid config, please call Builder.city() first!")

            4 -> config.nationCode?.takeIf { valid ->
                valid.isNotEmpty()
            }?.run {
                "${config.connectStrategy}-${config.nationCode?.lowercase(Locale.ENGLISH) ?: ""}-${config.groupId}"
            } ?: throw IllegalArgumentException("Invalid config, please call Builder.country() first!")
            else -> {
                null
            }
        }
        s ?: return Pair(3, null)
        val val1 = pendingConnections.firstOrNull { v -> v.key == s }
                ?: return Pair(-1, null)
        // A matched entry is consumed, so a second call with the same key gets -1.
        pendingConnections.remove(val1)

        return Pair(3, null)
    }

    /**
     * The result of the first of these jobs to finish. The others are cancelled then, or when the
     * wait itself ends, so no losing fetch or wait runs on.
     */
    suspend fun <T> firstOf(jobs: List<Deferred<T>>): T = try {
        // The watchdog's null counts as a result, so it can win the select if it finishes first.
        select { jobs.forEach { job -> job.onAwait { it } } }
    } finally {
        jobs.forEach { it.cancel() }
    }

    /**
     * The servers (or city ids) in a random order, so that callers taking the first few spread the
     * connects over them; null for an empty list.
     */
    fun <T> topServers(list: List<T>): List<T>? = list.nonEmptyOrNull()?.shuffled()

    fun <T> List<T>.nonEmptyOrNull(): List<T>? = if (this.isEmpty()) null else this

    /**
     * Sleeps in 100 ms steps until all flags are set or timeout/100 steps have passed. Example:
     * 7050 ms gives 70 steps, at most 7000 ms. An empty list, or a timeout under 100, returns at
     * once.
     */
    suspend fun suspendDelay(timeout: Long, flags: List<AtomicBoolean>) {
        val base = 100L
        val count = timeout / base
        for (i in 0 until count) {
            if (flags.isEmpty() || flags.all { v -> v.get() }) {
                break
            }
            delay(base)
        }
    }

    /**
     * A function object that returns the ConnectionRepository singleton each time it is invoked.
     */
    object ServerListSupplier : () -> ConnectionRepository {
        override fun invoke() = ConnectionRepository.getInstance()
    }

    /**
     * Fetches the list from the API base URL. On any failure it sets apiFailed and waits until
     * proxyFailed is set or the 10 s budget since startTime runs out, then returns null. The wait
     * keeps this null from winning firstOf while the other fetch may still succeed.
     */
    private suspend fun fetchServersRetry(
        service: ServerListService,
        apiFailed: AtomicBoolean,
        startTime: Long,
        proxyFailed: AtomicBoolean,
        error: Ref.ObjectRef<Exception>,
    ): AllServers2? = try {
        val packageName = Memory.getInstance().context.packageName
        val version = LogUrls.apiBaseUrl()
        // The last argument is "n" or "o", depending on AppConfigStore.useV3Keys.
        val servers = service.fetchServersWithParams(version, packageName, if (AppConfigStore.useV3Keys) "n" else "o")
        val mccMap = servers?.mcc
        // A non-empty MCC-to-city map is saved under "LastMccList", even if the list later turns
        // out to have no servers.
        if (!mccMap.isNullOrEmpty()) {
            Memory.getInstance().preferences.edit().putString(
                "LastMccList",
                AppConfigStore.getGson().toJson(mccMap, CityIntListMapToken().type),
            ).apply()
        }
        // A response without servers is turned into an exception, so it goes through the failure
        // path.
        if (AllServers2.hasServers(servers)) {
            servers
        } else {
            throw IllegalArgumentException("data list is empty -$servers")
        }
    } catch (ex: Exception) {
        if (NetworkRepository.connectivityStatus) {
            ConnectionRepository.Companion
        }
        apiFailed.set(true)
        // Give the other fetch whatever is left of the 10 s budget
        suspendDelay(
            (10000 - (System.currentTimeMillis() - startTime)).coerceAtLeast(0L),
            listOf(proxyFailed),
        )
        error.element = ex
        null
    }

    /**
     * Fetches the list from port 800 of the interface server. On failure it sets proxyFailed and
     * waits like fetchServersRetry.
     */
    private suspend fun fetchProxyServers(
        service: ServerListService,
        status: Ref.IntRef,
        startTime: Long,
        apiFailed: AtomicBoolean,
        proxyFailed: AtomicBoolean,
        error: Ref.ObjectRef<Exception>,
    ): AllServers2? = try {
        val server = findInterfaceServer() ?: throw IllegalArgumentException("no interface server can be found")
        val url = "http://" + server.host + ":800/" + LogUrls.distName() + ".json"
        val servers = service.fetchAllServers(url)
        val mccMap = servers?.mcc
        if (!mccMap.isNullOrEmpty()) {
            Memory.getInstance().preferences.edit().putString(
                "LastMccList",
                AppConfigStore.getGson().toJson(mccMap, CityIntListMapToken().type),
            ).apply()
        }
        if (AllServers2.hasServers(servers)) {
            // The server state is also written to the shared status holder.
            status.element = AllServers2.serverState(servers)
            // State 4 is returned at once. Any other state is held back until the API fetch fails
            // or the budget ends, giving the direct API result the chance to win. Example: a reply
            // at 3000 ms waits up to another 7000 ms.
            if (status.element == 4) {
                servers
            } else {
                suspendDelay(
                    (10000 - (System.currentTimeMillis() - startTime)).coerceAtLeast(0L),
                    listOf(apiFailed),
                )
                servers
            }
        } else {
            throw IllegalArgumentException("data list is empty -$servers")
        }
    } catch (ex: Exception) {
        if (NetworkRepository.connectivityStatus) {
            ConnectionRepository.Companion
        }
        proxyFailed.set(true)
        suspendDelay(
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
        // The flags are passed in the opposite order to the fetches, which does not matter because
        // all must be set.
        suspendDelay(10000L, listOf(apiFailed, proxyFailed))
        // A timeout is recorded only if no fetch recorded an error first.
        if (error.element == null) {
            error.element = CancellationException("fetch servers exceed 10s")
        }
    }

    private suspend fun serversResult(servers: AllServers2?): AllServers2? = servers

    /**
     * Orders items by ProxyQos score, ascending. Any item that is not a ProxyQos throws
     * ClassCastException.
     */
    class ProxyQosComparator<T> : Comparator<T> {
        override fun compare(o: T, o1: T): Int = compareValues(
            (o as ProxyQos).score,
            (o1 as ProxyQos).score,
        )
    }


    /**
     * Measures UDP QoS for the proxies, copies the results onto each node's city, scores every
     * node, and returns the first well-rated node that passes the failure thresholds. A node in
     * regionId's city is preferred when one passes. Nodes that fail the thresholds are logged.
     */
    private suspend fun fastestProxySelection(
        proxies: MutableList<Proxy>,
        serverNodes: ArrayList<Triple<Proxy, CityWithOneServerVo?, ServersList.Server>?>,
        regionId: Int?,
        connectionConfig: ConnectionConfig,
        vpnApi: VpnApi?
    ): Triple<Proxy, CityWithOneServerVo?, ServersList.Server>? {

        // Waits for one QoS list from the repository's channel and sorts it by score.
        val proxyQosList = VpnRepository.instance!!.getUdpQos(proxies).receive().sortedWith(ProxyQosComparator())

        proxyQosListTask(proxyQosList)

        serverNodes.forEach {
            // 先都把丢包/错包/连接失败-记录下来
            val proxy = it?.first
            val city = it?.second

            // A node is matched to its measurement by host and port.
            val qos = proxyQosList.firstOrNull {
                proxy?.host == it.host && proxy?.port == it.port
            }

            // 没有数据返回2
            city?.status = qos?.status ?: 2
            city?.dropRate  = qos?.dropRate ?: 1.0f
            city?.errorRate = qos?.errorRate ?: 1.0f
            city?.tcpFailRate = qos?.tcpFailRate ?: 1.0f
            // Without a ping measurement, the city keeps its previous testPing, or 0.
            city?.testPing = qos?.ping?.toInt() ?: (city?.testPing ?: 0)

            // 状态为0的服务器标记为不可用
            if (it?.second?.status == 0) {
                // Status 0 marks the node's server unavailable, but the node is still scored and
                // can be chosen.
                it.third.unavailable = true
            }
        }


        val serverSorts = ArrayList<Triple<Proxy, CityWithOneServerVo?, ServersList.Server>?>()

        serverNodes.forEach {node ->

            val city = node?.second

            val  dropRate = city?.dropRate ?: 1.0f
            val  errorRate = city?.errorRate ?: 1.0f
            val  tcpFailRate = city?.tcpFailRate ?: 1.0f
            var ping = city?.testPing ?: 2000

            // Ping is capped at 2000 ms, so its score is at least 0.5.
            if (ping > 2000) {
                ping = 2000
            }
            // pingScore is capped at 12, reached at a ping of 83 ms or lower.
            var pingScore = 1000.0f / ping

            if (pingScore > 12.0f) {
                pingScore = 12.0f
            }
            // tempRating = (1 - tcpFail) * 66 + (pingScore / 12) * (1 - drop - error) * 132, at
            // most 198. Example: ping 100 gives pingScore 10. With tcpFail 0.1, drop 0.05 and
            // error 0, this is 59.4 + 104.5, stored as 163.
            val tempRating = (tcpFailRate / 1.0f).let {
                (1 - it) * 66
            } + (pingScore / 12.0f).let {
                it * (1 - dropRate - errorRate) * 132
            }

            node?.second?.tempRating = tempRating.toInt()
            serverSorts.add(node)
        }

        // The order comes from ServerRankComparator. Selection below takes the first passing node
        // in this order.
        val sortedServers = serverSorts.sortedWith(ServerRankComparator.INSTANCE)

        // 所有复合要求的
        val  serversMeetFineSpeeds:  List<Triple<Proxy, CityWithOneServerVo?, ServersList.Server>?> = sortedServers.filter {
            isWithinFailureRates(connectionConfig, it?.second?.errorRate, it?.second?.dropRate, it?.second?.tcpFailRate)
        }

        var vpnServer: Triple<Proxy, CityWithOneServerVo?, ServersList.Server>? = null

        // Without a regionId, or with no passing node in that city, the first passing node is
        // used. The result is null if no node passes.
        vpnServer = if(regionId == null) {
            serversMeetFineSpeeds.firstOrNull()
        } else {
            serversMeetFineSpeeds.firstOrNull {it?.second?.cityId == regionId} ?: serversMeetFineSpeeds.firstOrNull()
        }

        // The complement of the passing set. Each failing node is logged on the main dispatcher
        // without waiting for the result.
        val allServerErrors = sortedServers.filter {
            isWithinFailureRates(connectionConfig, it?.second?.errorRate, it?.second?.dropRate, it?.second?.tcpFailRate).not()
        }

        allServerErrors.filterNotNull().forEach {
            GlobalScope.launch(context = Dispatchers.Main) {
                logServerError(vpnApi, it as Triple<Proxy, CityWithOneServerVo, ServersList.Server>)
            }
        }

        return vpnServer
    }

    /**
     * Parses already-decoded JSON into AllServers2, trimming it first.
     */
    suspend fun allServersFetcher(encrypt: String?): AllServers2? = coroutineScope {
        AppConfigStore.getGson().fromJson<AllServers2>(encrypt?.trim(), object : TypeToken<AllServers2>() {}.type)
    }

    // 解密
    suspend fun serverListDecoder(encrypted: String): String = coroutineScope {
        // Trims the input, then decodes it with Coder using the application context.
        Coder.decodeAsync(Memory.instance!!.context, encrypted.trim(), null).await()
    }
}
