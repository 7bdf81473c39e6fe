/*
 * Selects VPN servers to connect to. It first loads the server catalogue from the in-memory cache,
 * then from the network, and last from an encoded config bundled with the app. It narrows that
 * catalogue by tier and by the configured connect strategy to a set of candidate cities.
 * connectingAsync2 runs one selection at a time as a GlobalScope deferred and passes the ranked
 * candidates to ConnectionUtil.findFastestFreeServer, refreshing the catalogue in the background
 * when nothing is found. getRecommendedServer repeats the loading steps, picks cities from the
 * carrier MCC or a race of United States cities, and returns one random ranked server of a group.
 * Singleton accessors share one VpnRepository, Memory and ConnectionRepository across callers.
 */
package app.connection

import app.connection2.freeCityDelayCoroutine

import android.text.TextUtils
import app.analysis.BuryingPoint
import app.analysis.onConfigTimeStampTask
import app.carrier.MccListProvider
import app.carrier.Memory
import app.net.okhttp.DeviceIdProvider
import app.serverlist.api.ServerListService
import com.google.gson.reflect.TypeToken
import com.miderex.core.model.Proxy
import com.miderex.sdk.Coder
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.vpn3.VpnRepository
import app.connection2.ConnectionUtil
import app.vpn.control.VpnApi
import java.util.ArrayList
import java.util.Locale

/**
 * Callers normally reach this through getInstance, so connectingJob, maxServers and remainingSlots
 * are shared by every user of that instance.
 */
class ConnectionRepository {

    /**
     * Resolved through ServiceLocator on first access; later calls to getApiService return the
     * same object.
     */
    val apiServiceLazy = lazy<ServerListService> {
        ServiceLocator.get(ServerListService::class.java)
    }
    
    /**
     * Creates the process-wide VpnRepository with double-checked locking if none exists yet, so
     * all instances of this class share one store.
     */
    val localStoreLazy = lazy<VpnRepository> {
        if (VpnRepository.instance == null) {
            synchronized(VpnRepository::class.java) {
                if (VpnRepository.instance == null) {
                    VpnRepository.instance = VpnRepository()
                }
            }
        }
        VpnRepository.instance!!
    }
    
    fun getApiService(): ServerListService = apiServiceLazy.value
    fun getLocalStore(): VpnRepository = localStoreLazy.value
    
    /**
     * Deferred of the most recent selection. connectingAsync2 joins it before replacing it, so
     * selections started through that method never overlap.
     */
    var connectingJob: Deferred<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?>? = null
    /**
     * Base size for candidate lists. Strategy 3 keeps up to maxServers + 6 servers, and the
     * fallbacks in getRecommendedServer take maxServers + 1.
     */
    var maxServers = 5
    /**
     * Reset to maxServers + 5 at the start of each selection, which is 10 with the default, and
     * lowered by strategy 3 as servers are added.
     */
    var remainingSlots = 10
    /**
     * Passed as is to findFastestFreeServer. Nothing in this class assigns it, so it stays null
     * unless a caller sets it.
     */
    var localStore: VpnApi? = null

    companion object {
        var TAG: String = ConnectionRepository::class.java.simpleName

        /**
         * Volatile plus the second null check inside the lock make the lazily created instance
         * visible to all threads and created only once.
         */
        @Volatile
        @get:JvmName("instanceOrCreate")
        private var instance: ConnectionRepository? = null
            get() {
                if (field == null) {
                    synchronized(ConnectionRepository::class.java) {
                        if (field == null) {
                            field = ConnectionRepository()
                        }
                    }
                }
                return field
            }

        /**
         * The getter creates the instance on first use, so this assertion does not fail.
         */
        fun getInstance(): ConnectionRepository {
            return instance!!
        }

        /**
         * Lower-cased with a fixed locale, so the fallback match in connectingBody, which
         * lower-cases city names the same way, does not depend on the device locale.
         */
        var cityNames = arrayListOf(
                "New York".toLowerCase(Locale.ENGLISH),
                "Chicago".toLowerCase(Locale.ENGLISH),
                "Denver".toLowerCase(Locale.ENGLISH),
                "Dallas".toLowerCase(Locale.ENGLISH),
                "Miami".toLowerCase(Locale.ENGLISH),
                "Singapore".toLowerCase(Locale.ENGLISH),
                "Montreal".toLowerCase(Locale.ENGLISH),
                "Frankfurt".toLowerCase(Locale.ENGLISH),
                "London".toLowerCase(Locale.ENGLISH),
                "Strasbourg".toLowerCase(Locale.ENGLISH)
        )
    }

    /**
     * Uses the same double-checked creation as the VpnRepository singleton. It gives access to the
     * shared context, the telephony manager and the bundled encoded config.
     */
    private fun memory(): Memory {
        if (Memory.instance == null) {
            synchronized(Memory::class.java) {
                if (Memory.instance == null) {
                    Memory.instance = Memory()
                }
            }
        }
        return Memory.instance!!
    }


    /**
     * Returns the new deferred without awaiting it. The awaited result is null when no server was
     * found. Because the job runs in GlobalScope, cancelling the caller's scope does not cancel
     * it.
     */
    suspend fun connectingAsync2(context: CoroutineDispatcher): Deferred<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?> {
        // Waits for the previous attempt to finish before starting a new one, and its result or
        // failure is discarded.
        connectingJob?.join()

        connectingJob = GlobalScope.async(context) {
            connectingBody()
        }
        return connectingJob!!
    }

    /**
     * Runs its steps in a fixed order: load the catalogue, cache it, derive the tier group, build
     * city ids for the strategy, collect ranked servers, then probe them.
     */
    private suspend fun connectingBody(): Triple<Proxy, CityWithOneServerVo, ServersList.Server>? {
        // Throws when no connection config is stored, which makes the deferred fail.
        val config: ConnectionConfig = AppConfigStore.getConnectionConfig()!!
        val strategy = config.connectStrategy
        remainingSlots = maxServers + 5

        var startTime = System.currentTimeMillis()
        var all = AppConfigStore.getAllServers()

        // 内存缓存有效时不进行网络请求和解密
        if (all == null || AppConfigStore.isCacheStale == true) {
            // A fetch that fails validation is dropped. The previous value, possibly null, is kept
            // for the next check.
            val newAll = ConnectionUtil.fetchAllServers(getApiService(), getLocalStore())
            if (AllServers2.isValid(newAll)) {
                all = newAll
            } else {
                BuryingPoint.instance.step(0x64)
            }
        }

        // If neither source gave a valid catalogue, the bundled config is decoded and parsed.
        // NonCancellable lets both steps finish even if the job is cancelled meanwhile.
        if (!AllServers2.isValid(all)) {
            val encoded = memory().resolveConfig()
            val jsonString = withContext(NonCancellable) {
                Coder.decodeAsync(memory().context, encoded.trim(), null).await()
            }

            all = withContext(NonCancellable) {
                AppConfigStore.getGson().fromJson<AllServers2>(jsonString?.trim(), AllServersTypeToken().type)
            }
        }

        // Stored even when it came from the bundled config, so later calls reuse it until the
        // cache is marked stale.
        AppConfigStore.setAllServers(all)

        // A null catalogue reports the time 0.
        onConfigTimeStampTask(all?.time ?: 0L)

        val mccList = MccListProvider.loadMccLists()

        // For example, groupId -1 with premium becomes 2, and -1 without premium becomes 1. A
        // groupId of 4 always becomes 1, and any other value, such as 3, is kept.
        var groupId = config.groupId
        // Strategies 7 and 8 count as premium even when the config's isPremium flag is false.
        val premium = config.isPremium || strategy == 7 || strategy == 8
        groupId = if (groupId == -1 && premium) {
            2
        } else {
            if (groupId == -1 || groupId == 4) 1 else groupId
        }
        
        val isCityClick = config.connectStrategy == 10

        val tempList = ConnectionUtil.filterServersByTier(all, groupId, isCityClick)

        // 其余档位中不在当前档位列表内的服务器
        val others = all?.normalServers?.let { normalServers ->
            (normalServers + (all?.premiumServers ?: listOf()) + (all?.vipServers ?: listOf()))
                    .filter { tempList != null && !tempList.contains(it) }
        }

        // Branches are tested in order, so a strategy match wins over nationCode, nationCode wins
        // over cityId, and the carrier MCC is the final default.
        val cityIds: List<Int?> = when {
            strategy == 2 -> {
                tempList?.filter { it.nation == "United States" }?.map { it.cityId }?.distinct() ?: listOf()
            }

            strategy == 10 -> {
                tempList?.map { it.cityId }?.distinct() ?: listOf()
            }

            strategy == 1 -> {
                // 取运营商 MCC（前三位）作为查找城市的键
                if (DeviceIdProvider.fallbackId == null) {
                    DeviceIdProvider.fallbackId = memory().telephonyManager?.networkOperator
                }
                if (DeviceIdProvider.fallbackId == null) {
                    DeviceIdProvider.fallbackId = "100000"
                }
                val operator = DeviceIdProvider.fallbackId ?: "100000"

                // An operator such as 310260 gives the key 310. The value assigned when no
                // operator is known, or an empty string, gives a null key; that finds no MCC
                // entry, so the branch uses every tier city.
                val key = if (operator != "100000" && TextUtils.isEmpty(operator).not()) {
                    operator.substring(0, 3)
                } else null

                // Unlike the other branches this list is not deduplicated. Later steps only test
                // membership, so duplicates do not change the outcome.
                mccList[key]?.let { ConnectionUtil.topServers(it) }
                        ?: tempList?.map { it.cityId }
                        ?: listOf()
            }

            // The abbreviation is compared case-insensitively, so "us" and "US" select the same
            // cities.
            config.nationCode != null -> {
                tempList?.filter {
                    it.abbreviation.equals(config.nationCode, ignoreCase = true)
                }?.map { it.cityId }?.distinct() ?: listOf()
            }

            // A single configured city. It may be absent from tempList, and the server lists are
            // still filtered by it.
            config.cityId != null -> {
                arrayListOf<Int?>(config.cityId)
            }

            else -> {
                if (DeviceIdProvider.fallbackId == null) {
                    DeviceIdProvider.fallbackId = memory().telephonyManager?.networkOperator
                }
                if (DeviceIdProvider.fallbackId == null) {
                    DeviceIdProvider.fallbackId = "100000"
                }
                val operator = DeviceIdProvider.fallbackId ?: "100000"

                val key = if (operator != "100000" && TextUtils.isEmpty(operator).not()) {
                    operator.substring(0, 3)
                } else null

                // Here a missing MCC entry yields no cities, which leaves the strategy switch to
                // refill ids from the cityNames list.
                mccList[key] ?: listOf()
            }
        }

        val servers = ArrayList<CityWithOneServerVo>()
        var result: Triple<Proxy, CityWithOneServerVo, ServersList.Server>? = null

        // Strategies not listed here leave servers empty, so findFastestFreeServer receives only
        // the ad servers.
        when (strategy) {
            1, 2, 4, 5, 6, 7, 8, 10 -> {
                val ids = cityIds.toMutableList()
                if (ids.isEmpty()) {
                    BuryingPoint.instance.step(200)
                    // 没有可用城市时退回到常用城市列表
                    val fallbackIds = tempList?.filter {
                        cityNames.contains(it.cityName?.toLowerCase(Locale.ENGLISH))
                    }?.map { it.cityId }
                    ids.addAll(fallbackIds ?: listOf())
                }
                // Reports which strategy group drove the selection, using a fixed mapping from
                // strategy to report code.
                BuryingPoint.instance.auto(when (strategy) {
                    1, 5, 7 -> 1
                    2 -> 6
                    4 -> 4
                    6, 8 -> 5
                    10 -> 7
                    else -> 3
                })
                // These two strategies always add the configured city to the derived ones.
                if (strategy == 5 || strategy == 7) {
                    config.cityId?.let { ids.add(it) }
                }
                // Stays null when tempList is null or topServers returned null, as it does for an
                // empty list, so chosen cities with no tier server fall back to others.
                var added: Boolean? = null
                if (tempList != null) {
                    val top = ConnectionUtil.topServers(tempList.filter { ids.distinct().contains(it.cityId) })
                    if (top != null) {
                        added = servers.addAll(top)
                    }
                }
                // Others are consulted only when added is still null, so they never add to a tier
                // result that topServers returned.
                if (added == null && others != null) {
                    val top = ConnectionUtil.topServers(others.filter { ids.distinct().contains(it.cityId) })
                    if (top != null) {
                        servers.addAll(top)
                    }
                }
            }

            // Same-city servers are taken in tempList order, unranked, up to 5. Half the remaining
            // slots then go to ranked servers of cityIds, and the rest to ranked United States
            // servers. Example with maxServers 5: 10 slots, 5 same-city servers leave 5, then 2
            // from cityIds, then up to 3 from the United States.
            3 -> {
                if (tempList != null) {
                    val sameCity = tempList.filter {
                        val selected = config.cityId
                        selected != null && selected == it.cityId
                    }
                    val first = sameCity.take(5)
                    remainingSlots -= first.size
                    servers.addAll(first)
                    if (remainingSlots > 0) {
                        ConnectionUtil.topServers(tempList.filter { cityIds.contains(it.cityId) })?.let {
                            val part = it.take(remainingSlots / 2)
                            remainingSlots -= part.size
                            servers.addAll(part)
                        }
                        ConnectionUtil.topServers(tempList.filter { it.nation == "United States" })?.let {
                            servers.addAll(it.toList().take(remainingSlots))
                        }
                    }
                }
                BuryingPoint.instance.auto(0)
            }

            else -> {
            }
        }

        BuryingPoint.instance.step(0x258)
        // Caps the candidates at 12, or 16 for strategy 10. Strategy 3 allows maxServers + 6,
        // which is 11 by default.
        val fastest = servers.take(if (strategy != 3) {
            if (strategy != 10) 12 else 16
        } else maxServers + 5 + 1)

        if (result == null) {
            val cityId = if (strategy == 3) config.cityId else null
            // Up to two ad servers go along with the candidates. The configured cityId is passed
            // only for strategy 3.
            val adsServers = all?.adsServers?.take(2) ?: listOf()
            result = ConnectionUtil.findFastestFreeServer(config, localStore, fastest, cityId, adsServers) as Triple<Proxy, CityWithOneServerVo, ServersList.Server>?
        }

        if (result == null) {
            // 连接失败时在后台刷新服务器列表
            GlobalScope.launch(NonCancellable) {
                val newAll = ConnectionUtil.fetchAllServers(getApiService(), getLocalStore())
                if (newAll != null && AllServers2.isValid(newAll)) {
                    AppConfigStore.setAllServers(newAll)
                }
            }
        }
        return result
    }

    /**
     * Carries the generic type Gson needs to parse the bundled catalogue.
     */
    class AllServersTypeToken : TypeToken<AllServers2>()

    /**
     * Throws IllegalArgumentException for a group other than 1 to 3, but only after the catalogue
     * has been loaded and the cities resolved. It returns null when no server ranks.
     */
    suspend fun getRecommendedServer(group: Int): CityWithOneServerVo? {
        var all = AppConfigStore.getAllServers()

        /**
         * Loads the same way as connectingBody, except that a failed fetch is not reported and the
         * result is not written back to the cache.
         */
        if (all == null || AppConfigStore.isCacheStale == true) {
            val newAll = ConnectionUtil.fetchAllServers(getApiService(), getLocalStore())
            if (AllServers2.isValid(newAll)) {
                all = newAll
            }
        }

        if (!AllServers2.isValid(all)) {
            val encoded = memory().resolveConfig()
            val jsonString = withContext(NonCancellable) {
                Coder.decodeAsync(memory().context, encoded.trim(), null).await()
            }
            all = withContext(NonCancellable) {
                AppConfigStore.getGson().fromJson<AllServers2>(jsonString?.trim(), RecommendedServersTypeToken().type)
            }
        }

        val cityList = ArrayList<CityWithOneServerVo>()

        val mccList = MccListProvider.loadMccLists()

        // 取运营商 MCC（前三位）作为查找城市的键
        if (DeviceIdProvider.fallbackId == null) {
            DeviceIdProvider.fallbackId = memory().telephonyManager?.networkOperator
        }
        if (DeviceIdProvider.fallbackId == null) {
            DeviceIdProvider.fallbackId = "100000"
        }
        val Mcc: String = DeviceIdProvider.fallbackId ?: "100000"
        val mcc = if (Mcc != "100000" && TextUtils.isEmpty(Mcc).not()) {
            Mcc.substring(0, 3)
        } else {
            null
        }
        val cities = mccList[mcc]

        /**
         * An empty MCC entry is treated the same as a missing one.
         */
        var cityIds: List<Int?> = cities?.takeIf { it.isNotEmpty() } ?: listOf()
        if (cityIds.isEmpty()) {
            val allCity = ConnectionUtil.filterServersByTier(all, 1, false)
            val usa = allCity?.filter { it.nation == "United States" }
            // With no United States tier cities a placeholder object is used without probing; with
            // exactly one, that city is used directly.
            val fastestCity: CityWithOneServerVo = if (usa != null && usa.isEmpty()) {
                CityWithOneServerVo(1, null, null, null, null, null, false, -1)
            } else if (usa != null && usa.size == 1) {
                usa.first()
            } else {
                // 所有城市同时测速，并附加一个兜底任务，取最先完成的结果
                val tasks = usa?.map { city ->
                    GlobalScope.async(Dispatchers.Default, CoroutineStart.LAZY) {
                        ConnectionUtil.connectCityServer(city)
                    }
                }?.toMutableList() ?: ArrayList()
                // The extra task joins the same race as the city probes. All tasks are created
                // lazy, so none of them runs until it is started or awaited.
                tasks.add(GlobalScope.async(Dispatchers.Default, CoroutineStart.LAZY) {
                    freeCityDelayCoroutine()
                })
                ConnectionUtil.firstOf(tasks)
            }
            // The winning city's id becomes the only candidate.
            cityIds = arrayListOf(fastestCity.cityId)
        }

        val servers = when (group) {
            1 -> all?.normalServers
            2 -> all?.premiumServers
            3 -> all?.vipServers
            else -> throw IllegalArgumentException("Cannot found such group=$group of servers")
        }

        /**
         * Keeps the group's servers in catalogue order whose city id appears in cityIds.
         */
        servers?.forEach { item ->
            if (cityIds.contains(item.cityId)) 
                cityList.add(item)
        }

        /**
         * Fallback order is United States servers of the group, then any server of the group, then
         * normal servers. Each is capped at maxServers + 1 (6 by default). An empty ranked list
         * does not count as found.
         */
        if (cityList.isEmpty()) {
            var hasServer = false
            if (null != servers) {
                val usa = servers.asSequence().filter { it.nation == "United States" }.toList()
                ConnectionUtil.topServers(usa)?.let {
                    cityList.addAll(it.take(maxServers + 1))
                    hasServer = true
                }
            }
            if (!hasServer) {
                if (null != servers) {
                    ConnectionUtil.topServers(servers)?.let {
                        cityList.addAll(it.take(maxServers + 1))
                        hasServer = true
                    }
                }
            }
            if (!hasServer) {
                all?.normalServers?.let {
                    ConnectionUtil.topServers(it)?.let {
                            cityList.addAll(it.take(maxServers + 1))
                    }
                }
            }
        }

        /**
         * Ranks the gathered servers again and picks one at random, so repeated calls can return
         * different servers.
         */
        return ConnectionUtil.topServers(cityList)?.random()
    }
    
    /**
     * Same Gson type token as AllServersTypeToken, used here for the bundled-config parse.
     */
    class RecommendedServersTypeToken : TypeToken<AllServers2>()
}
