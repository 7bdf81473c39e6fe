/*
 * Drives the VPN through shared singletons: each entry point creates VpnRepository, Memory or
 * TestPingRepository on demand with double-checked locking, then delegates to it. Connection
 * settings go through AppConfigStore, and the app list chosen by connectStrategy is stored in
 * Memory before being pushed to VpnRepository. Several actions need checkInstalled to pass, and
 * ping also needs a VpnApi registered through registerConnectingListener first. Server lists come
 * from LocationRepository, with its local copy as fallback.
 */
package app.vpn.control

import android.content.Context
import app.connection.AppConfigStore
import app.connection.ConnectionRepository
import app.connection.LocationRepository
import app.connection.TestPingRepository
import app.connection.changeVpnNotificationSetting
import com.miderex.sdk.connection.model.toServersList
import app.carrier.Memory
import app.vpn3.VpnRepository
import com.miderex.core.model.Proxy
import com.miderex.sdk.Coder
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.exposed.model.Server
import com.miderex.sdk.exposed.model.ServersList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object VpnManager {
    /**
     * Read by checkInstalled; while it holds false, the guarded calls throw IllegalStateException.
     */
    var installed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Dispatcher backed by one thread, so coroutines run on it execute one after another in
     * submission order.
     */
    val serialExecutor = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    // 2 keeps the apps as denied codes, 1 keeps them as allowed codes
    var connectStrategy = 2

    /**
     * check if this library had installed
     */
    fun checkInstalled() {
        check(installed.get()) { "can't perform this action before VpnManage.install()" }
    }

    /**
     * check if this library had register connecting listener
     */
    fun checkConnectingListener() {
        // The unlocked test skips the lock once the instance exists; the second test inside
        // synchronized stops two threads that both saw null from each creating a repository.
        if (VpnRepository.instance == null) {
            synchronized(VpnRepository::class.java) {
                if (VpnRepository.instance == null) {
                    VpnRepository.instance = VpnRepository()
                }
            }
        }
        val repository = VpnRepository.instance!!
        // Getting here before registerConnectingListener has run throws IllegalStateException, so
        // ping fails before decoding anything.
        check(repository.actionCallback != null) { "Please register a VpnManager.registerConnectingListener() before connect" }
    }

    /**
     * register the connecting listener that connect needs
     */
    fun registerConnectingListener(listener: VpnApi) {
        if (VpnRepository.instance == null) {
            synchronized(VpnRepository::class.java) {
                if (VpnRepository.instance == null) {
                    VpnRepository.instance = VpnRepository()
                }
            }
        }
        VpnRepository.instance!!.actionCallback = listener
    }

    /**
     * connect for game with config, which the start reads from AppConfigStore
     */
    suspend fun connect(context: Context, game: String, config: ConnectionConfig) {
        // Stored first so the start, which reads AppConfigStore, sees this config; the game
        // argument is not used here.
        AppConfigStore.setConnectionConfig(config)
        if (VpnRepository.instance == null) {
            synchronized(VpnRepository::class.java) {
                if (VpnRepository.instance == null) {
                    VpnRepository.instance = VpnRepository()
                }
            }
        }
        VpnRepository.instance!!.startVpnServiceFromAnyWhere(context)
    }

    /**
     * change server while connected, the new choice is made with config
     */
    suspend fun changeServer(context: Context, game: String, config: ConnectionConfig) {
        AppConfigStore.setConnectionConfig(config)
        // The config is both stored and handed to the job, which maps its connectStrategy to the
        // reported connect type.
        ChangeServerJob(context, config)()
    }

    /**
     * clears the toggle guard an earlier toggle left set, so the next toggleVpn runs
     */
    fun reset() {
        // With the ?. calls nothing runs when no repository exists yet, and none is created.
        VpnRepository.instance?.toggling?.set(false)
    }

    suspend fun apiGetServers(): ServersList? {
        // Asks for the full list first; only when that yields null does it fall back to the
        // locally stored list, and null from both gives null.
        return LocationRepository.getInstance().getAllServers()?.toServersList() ?: LocationRepository.getInstance().getLocalAllServers()?.toServersList()
    }

    fun setNotificationEnabled(enabled: Boolean) {
        checkInstalled()
        if (Memory.instance == null) {
            synchronized(Memory::class.java) {
                if (Memory.instance == null) {
                    Memory.instance = Memory()
                }
            }
        }
        // The stored flag is inverted: enabled true writes 0, enabled false writes 1.
        Memory.instance!!.preferences.edit().putInt("enableNotification", if (!enabled) 1 else 0).apply()

        if (VpnRepository.instance == null) {
            synchronized(VpnRepository::class.java) {
                if (VpnRepository.instance == null) {
                    VpnRepository.instance = VpnRepository()
                }
            }
        }
        val repository = VpnRepository.instance!!
        // The notification change runs on the repository's own dispatcher in GlobalScope, so this
        // method returns without waiting for it.
        GlobalScope.launch(repository.dispatcher) { repository.changeVpnNotificationSetting() }
    }

    /**
     * set proxy apps for the current connect strategy
     *
     * @param apps   apps stored as denied codes when connectStrategy is 2, as allowed codes when it is 1
     * @param inTime passed on with the proxy setting change
     */
    fun updateServers(apps: ArrayList<String>, inTime: Boolean) {
        checkInstalled()

        // Only strategies 2 and 1 rewrite the lists; any other value leaves both as they were, yet
        // the apps are still passed on below.
        if(connectStrategy == 2){
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            Memory.instance!!.deniedCodes = apps
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            // Clearing the other list keeps only one of the two filled, e.g. strategy 2 with [a,
            // b] leaves deniedCodes [a, b] and allowedCodes empty.
            Memory.instance!!.allowedCodes = emptyList()
        } else if(connectStrategy == 1){
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            Memory.instance!!.allowedCodes = apps
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            Memory.instance!!.deniedCodes = emptyList()
        }

        if (VpnRepository.instance == null) {
            synchronized(VpnRepository::class.java) {
                if (VpnRepository.instance == null) {
                    VpnRepository.instance = VpnRepository()
                }
            }
        }
        val repository = VpnRepository.instance!!
        if (Memory.instance == null) {
            synchronized(Memory::class.java) {
                if (Memory.instance == null) {
                    Memory.instance = Memory()
                }
            }
        }
        // The boolean tells the repository which meaning the apps carry: true for strategy 1
        // (allowed), false otherwise.
        repository.changeVpnProxySetting(Memory.instance!!.context, apps, connectStrategy == 1, inTime)
    }

    suspend fun getRecommendedServer(coderType: Int):Server? {
        // Builds a Server from only the first entry of serversList; when that list is null or
        // empty, serverId falls back to -1 and config and rating to null, groupId is the requested
        // coderType, and a null recommendation yields null.
        return ConnectionRepository.getInstance().getRecommendedServer(coderType)?.let { serverEntityVo ->
        Server(
            cityId = serverEntityVo.cityId,
            cityName = serverEntityVo.cityName,
            nation = serverEntityVo.nation,
            abbreviation = serverEntityVo.abbreviation,
            isPremium = serverEntityVo.isPremium,
            serverId = serverEntityVo.serversList?.firstOrNull()?.serverId ?: -1,
            config = serverEntityVo.serversList?.firstOrNull()?.config,
            rating = serverEntityVo.serversList?.firstOrNull()?.rating,
            groupId = coderType
        )

    }
    }

    /**
     * Tell whether the app list of the current connect strategy is empty.
     *
     * @return false if there were apps in list. true if there weren't apps in list
     */
    fun isServerListEmpty(): Boolean {
        // Any strategy other than 2 checks allowedCodes, so a value such as 3 is treated like 1
        // here, unlike updateServers which ignores it.
        if (connectStrategy == 2) {
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            val deniedCodes = Memory.instance!!.deniedCodes
            // A list that was never set (null) counts as empty, the same as an empty one.
            return deniedCodes.isNullOrEmpty()
        } else {
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            val allowedCodes = Memory.instance!!.allowedCodes
            return allowedCodes.isNullOrEmpty()
        }
    }

    /**
     * get server list from local
     */
    suspend fun localCacheServers(): ServersList? {
        // Reads only the local copy, never the remote list that apiGetServers tries first.
        return LocationRepository.getInstance().getLocalAllServers()?.toServersList()
    }


    /**
     * ping server
     *
     * @param server  server need to be test connection speed
     */
    suspend fun ping(server: Server): Int? {
        checkInstalled()
        checkConnectingListener()
        val manualCoderProxy = server.config
        val proxy = withContext(Dispatchers.IO) {
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            // server.config is trimmed and decoded on the IO dispatcher; a null config passes null
            // to decodeAsync, and await suspends until the decoded text is ready.
            Coder.decodeAsync(Memory.instance!!.context, manualCoderProxy?.trim(), null).await()
        }
         // The decoded text is parsed into a Proxy with the shared Gson; Gson returns null for
         // null input, so a missing config gives a null model.
         val proxyModel = withContext(Dispatchers.IO){ AppConfigStore.getGson().fromJson(proxy?.trim(), Proxy::class.java)}
        if (TestPingRepository.sharedInstance == null) {
            synchronized(TestPingRepository::class.java) {
                if (TestPingRepository.sharedInstance == null) {
                    TestPingRepository.sharedInstance = TestPingRepository()
                }
            }
        }
        return TestPingRepository.sharedInstance!!.testPing(proxyModel,false)
    }
}
