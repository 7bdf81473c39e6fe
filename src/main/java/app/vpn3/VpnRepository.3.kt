package app.vpn3

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import app.carrier.IntegerListTypeToken
import app.carrier.Memory
import app.carrier.StringListTypeToken
import app.connection.AppConfigStore
import app.net.pool.NetworkUtils
import app.util.HashUtil
import app.vpn2.VpnServiceInterface
import app.vpn.control.TrafficListener
import app.vpn.control.VpnApi
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.sdk.AppVpnService
import com.miderex.sdk.connection.model.CityWithOneServerVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class VpnRepository {


    var physicsVpnJob: Job? = null
    var startVpnJob: Job? = null
    var stopVpnJob: Job? = null
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    lateinit var vpnServiceClazz: Class<out AppVpnService>
    var currentServer: CityWithOneServerVo? = null

    /** VPN服务回调 */
    val serviceCallback = RunningStateListener(this)

    /** 保存所有状态监听器 */
    var statusListeners = ArrayList<TrafficListener>()

    /**
     * Capacity 1 lets one value wait in the channel without suspending the sender.
     */
    val connectChannel = Channel<Boolean>(1)
    val disconnectChannel = Channel<Boolean>(1)

    val errorChannel = Channel<Boolean>(1)
    val statusChannel = Channel<Boolean>(1)
    val qosChannel = Channel<Boolean>(1)

    val qosQueries = ArrayList<Pair<String, Channel<List<ProxyQos>>>>()

    var actionCallback: VpnApi? = null

    val ready = AtomicBoolean(true)

    val running = AtomicBoolean(false)

    // 是否处于切换状态
    val toggling = AtomicBoolean(false)

    var bypassChanged = AtomicBoolean(false)

    // 是否停止VPN服务
    var stopping = AtomicBoolean(false)

    var failed = AtomicBoolean(false)

    var clients = ConcurrentHashMap<Context, Pair<VpnServiceInterface?, ServiceConnection>>(3)

    suspend fun shutdownClient(context: Context) {
        initAsync().await()
        try {
            getClient()?.stopVpn2()
        } catch (e: Exception) {
        }
    }

    /**
     * Each call starts a new bind attempt on the single-thread dispatcher, so attempts run one
     * after another. The awaited Boolean tells whether binding succeeded.
     */
    fun initAsync() = GlobalScope.async(dispatcher) {
        VpnBindServiceCoroutine(this@VpnRepository)
    }

    suspend fun setStatusMode(mode: Int) {
        initAsync().await()
        try {
            getClient()?.setVpnMode(mode)
        } catch (e: Exception) {
        }
    }

    /**
     * The previous stop job is cancelled and awaited first, so only one stop runs at a time. The
     * same holds for server changes and starts.
     */
    suspend fun stopVpnServiceFromAnyWhere(context: Context, path: Int) {
        stopVpnJob?.cancelAndJoin()
        stopVpnJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            StopVpnServiceCoroutine(
                vpnRepository = this@VpnRepository,
                context = context,
                flags = path
            )
        }
    }

    suspend fun changePhysicsVpnServerFromAnyWhere(context: Context) {
        physicsVpnJob?.cancelAndJoin()
        physicsVpnJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            ChangeServerCoroutine(context = context, repository = this@VpnRepository)
        }
    }

    /**
     * The listener list is a plain ArrayList, so it is only changed on the main thread.
     */
    suspend fun registerStatusListener(listener: TrafficListener) {
        withContext(Dispatchers.Main.immediate) { statusListeners.add(listener) }
        initAsync().await()
    }

    /**
     * Reports whether the bound service is running, or false when there is no client or the call
     * throws.
     */
    suspend fun removeAllBypassHost(): Boolean {
        initAsync().await()
        return try {
            getClient()?.isRunning() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun changeVpnProxySetting(context: Context, rules: List<String>, trustedApps: Boolean, enableDns: Boolean) {
        GlobalScope.launch(dispatcher) {
            initAsync().await()
            try {
                getClient()?.apply {
                    // With trustedApps the rules go into the second list, otherwise into the
                    // first. The other list is always sent empty.
                    if (trustedApps) {
                        updateRules(emptyList(), rules, enableDns)
                    } else {
                        updateRules(rules, emptyList(), enableDns)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    fun bindVpnService(
        context: Context,
        onServiceConnected: (VpnServiceInterface) -> Unit,
        onServiceDisconnected: () -> Unit,
        onBinderDied: () -> Unit
    ) {
        val vpnServiceInterface = Ref.ObjectRef<VpnServiceInterface>()
        val vpn2ServiceConnect =
            VpnServiceConnection(
                vpnServiceInterface,
                this@VpnRepository,
                onBinderDied,
                context,
                onServiceConnected,
                onServiceDisconnected
            )
        val intent = Intent(context, vpnServiceClazz)
        intent.setAction("com.miderex.core.VPN_SERVICE_ACTION_BIND")

        // Memory.instance is created on first use under a class lock, and the check is repeated
        // before each read.
        if (Memory.instance == null) {
            synchronized(Memory::class.java) {
                if (Memory.instance == null) {
                    Memory.instance = Memory()
                }
            }
        }
        // A stored value of 1 turns the notification off. Any other value, including the default
        // 0, turns it on.
        val enableNotification = Memory.instance!!.preferences.getInt("enableNotification", 0)
        intent.putExtra(
            "com.miderex.core.KEY_ENABLE_NOTIFICATION",
            when (enableNotification) {
                1 -> false
                else -> true
            }
        )
        if (Memory.instance == null) {
            synchronized(Memory::class.java) {
                if (Memory.instance == null) {
                    Memory.instance = Memory()
                }
            }
        }
        intent.putExtra(
            "com.miderex.core.KEY_DAEMON_NOTIFICATION",
            Memory.instance!!.preferences.getBoolean("daemonNotification", true)
        )
        // 传递代理主机模式
        intent.putExtra("com.miderex.core.KEY_HOST_PROXY_MODE", AppConfigStore.getProxyHostMode())
        // 是否启用新广告
        intent.putExtra("com.miderex.core.KEY_USING_NEW_ADS_SERVER", AppConfigStore.usingNewAdsServer)
        context.bindService(intent, vpn2ServiceConnect, Context.BIND_AUTO_CREATE)
        clients[context] = Pair(vpnServiceInterface.element, vpn2ServiceConnect)
    }


    /**
     * A failure action restores the connection through the callback right away, before the
     * broadcast is sent on the main thread.
     */
    fun sendVpnAction(action: String) {
        if (action == "com.miderex.vpnsdk.ACTION_VPN_FAIL") {
            actionCallback?.restoreConnection()
        }
        GlobalScope.launch(Dispatchers.Main) { VpnBroadcastCoroutine(action = action, repository = this@VpnRepository) }
    }

    /**
     * The stopping flag is cleared before the mode is set and the stop action is sent.
     */
    suspend fun stopVpnServiceInternal(context: Context, path: Int) {
        stopping.set(false)
        setStatusMode(path)
        sendVpnAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
    }

    /**
     * The action callback is told to disconnect before any earlier start job is cancelled.
     */
    suspend fun startVpnServiceFromAnyWhere(context: Context) {
        actionCallback?.disconnect()
        startVpnJob?.cancelAndJoin()
        startVpnJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            StartVpnServiceCoroutine(context = context, sdkRepository = this@VpnRepository)
        }
    }

    fun getStatusChannel(): Channel<Boolean> {
        statusChannel.poll()
        return statusChannel
    }

    fun getConnectChannel(): Channel<Boolean> {
        connectChannel.poll()
        return connectChannel
    }

    fun getDisconnectChannel(): Channel<Boolean> {
        disconnectChannel.poll()
        return disconnectChannel
    }

    /**
     * A failed status read is retried once. Null means there is no client or both attempts threw.
     */
    fun getServiceMode(): Int? {
        return try {
            getClient()?.getStatus()
        } catch (e: Exception) {
            try {
                getClient()?.getStatus()
            } catch (ex: Exception) {
                null
            }
        }
    }

    /**
     * The request id is the first 16 hex characters of an MD5 of a random UUID. The reply is
     * matched to its channel through qosQueries. The channel is unbuffered, so a sender waits
     * until the caller receives.
     */
    suspend fun getUdpQos(proxies: List<Proxy>): Channel<List<ProxyQos>> {
        initAsync().await()
        val channel = Channel<List<ProxyQos>>()
        val requestId = HashUtil.md5(UUID.randomUUID().toString()).take(16)
        try {
            getClient()?.startQosTest2(requestId, proxies)
        } catch (e: Exception) {
        }
        qosQueries.add(requestId to channel)
        return channel
    }

    /**
     * Only one toggle runs at a time: a second call returns at once while the first is in
     * progress, and each normal return below clears the flag again.
     */
    suspend fun toggleVpn(context: Context) {
        if (!toggling.compareAndSet(false, true)) {
            return
        }

        // 检查运营商与语言区域（结果未使用）
        if (NetworkUtils.networkOperator == null) {
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            val telephonyManager = Memory.instance!!.telephonyManager
            NetworkUtils.networkOperator = telephonyManager?.networkOperator
        }
        if (NetworkUtils.networkOperator == null) {
            // A missing operator code falls back to "100000", so the prefix checks below always
            // have a string.
            NetworkUtils.networkOperator = "100000"
        }
        val operator = NetworkUtils.networkOperator ?: "100000"
        val localeName = Locale.getDefault().toString()
        val mccList: List<Int> = AppConfigStore.gson.fromJson("[460,525]", IntegerListTypeToken().type)
        mccList.any { operator.startsWith(it.toString()) }
        val countries: List<String> = AppConfigStore.gson.fromJson("[\"CN\",\"SG\"]", StringListTypeToken().type)
        countries.any { localeName.toLowerCase(Locale.ENGLISH).contains(it.toLowerCase(Locale.ENGLISH)) }

        if (stopping.get()) {
            toggling.set(false)
            return
        }
        if (failed.get()) {
            toggling.set(false)
            return
        }

        val status = initAsync().await()
        if (status) {
            val isServiceStatus = getServiceMode()
            // Status 2 stops with path 1, and 0 starts. Null, from a missing client or a failed
            // status read, forces an internal stop with path 10. Any other status changes nothing.
            when {
                isServiceStatus == 2 -> stopVpnServiceFromAnyWhere(context, 1)
                isServiceStatus == 0 -> startVpnServiceFromAnyWhere(context)
                isServiceStatus == null -> stopVpnServiceInternal(context, 10)
            }
        } else {
            stopVpnServiceInternal(context, 10)
        }
        toggling.set(false)
    }


    /**
     * Returns the first bound service found in the map. ConcurrentHashMap gives no iteration
     * order, so with several contexts any one of them may be picked. Contexts whose service is
     * still null are skipped, and null is returned when none has one.
     */
    fun getClient(): VpnServiceInterface? {
        val values = ArrayList<VpnServiceInterface>()
        val keys = clients.keys()
        while (keys.hasMoreElements()) {
            val context = keys.nextElement()
            val pair = clients[context]
            pair?.first?.let { service -> values.add(service) }
        }
        return when {
            values.size > 0 -> values[0]
            else -> null
        }
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        var instance: VpnRepository? = null
    }

}
