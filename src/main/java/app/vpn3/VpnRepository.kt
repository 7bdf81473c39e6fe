/*
 * Keeps the app side of a VPN that runs in a bound service: binding, start, stop, server change,
 * rule updates and QoS probes all first await initAsync on a single-thread dispatcher, then call
 * the first bound client from clients. RunningStateListener turns the service's numeric state
 * callbacks into values on single-slot channels and flags. Callers suspend on those channels to
 * learn when a connect, disconnect or replace step has finished. Traffic and QoS reports are
 * passed to the registered TrafficListeners and to the channel of the matching QoS request. Start,
 * stop and server-change work each runs in one tracked Job that is cancelled and joined before a
 * new one is launched.
 */
package app.vpn3

import app.connection.broadcastListener
import app.connection.VpnBindServiceCoroutine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import app.carrier.IntegerListTypeToken
import app.carrier.Memory
import app.carrier.StringListTypeToken
import app.connection.AppConfigStore
import app.net.pool.NetworkUtils
import app.net.okhttp.DeviceIdProvider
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
import app.analysis.BuryingPoint
import app.analysis.ChangeVpnTask
import app.analysis.DisconnectEndTask
import app.analysis.UserStopJob
import com.miderex.core.analyse.Traffic
import com.miderex.core.model.RealTimeTrafficLog
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.exposed.model.Server
import app.vpn2.NoOpCallback

class VpnRepository {


    /**
     * Each of these three holds the latest launched job of its kind, so the next call can cancel
     * it and wait for it to end before starting a new one.
     */
    var physicsVpnJob: Job? = null
    var startVpnJob: Job? = null
    var stopVpnJob: Job? = null
    /**
     * A single thread, so initAsync bindings and changeVpnProxySetting updates run one at a time,
     * never in parallel.
     */
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Must be set before bindVpnService runs, or building the Intent throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vpnServiceClazz: Class<out AppVpnService>
    var currentServer: CityWithOneServerVo? = null

    /** VPN服务回调 */
    val serviceCallback = RunningStateListener(this)

    /** 保存所有状态监听器 */
    var statusListeners = ArrayList<TrafficListener>()

    /**
     * The JvmName renames the generated getter so it does not clash on the JVM with the
     * hand-written getConnectChannel below; the disconnect and status channels need the same
     * rename.
     */
    @get:JvmName("connectChannelRaw")
    val connectChannel = Channel<Boolean>(1)
    @get:JvmName("disconnectChannelRaw")
    val disconnectChannel = Channel<Boolean>(1)

    val errorChannel = Channel<Boolean>(1)
    @get:JvmName("statusChannelRaw")
    val statusChannel = Channel<Boolean>(1)
    /**
     * Capacity is 1 and offer drops a value when the slot is full, so a send that finds a waiting
     * value loses its own value.
     */
    val qosChannel = Channel<Boolean>(1)

    /**
     * Pairs a QoS request id with its reply channel; every read and write synchronizes on this
     * list, since replies arrive from the service callback.
     */
    val qosQueries = ArrayList<Pair<String, Channel<List<ProxyQos>>>>()

    var actionCallback: VpnApi? = null

    val ready = AtomicBoolean(true)

    val running = AtomicBoolean(false)

    // 是否处于切换状态
    val toggling = AtomicBoolean(false)

    /**
     * Cleared by states 0, 4 and 6 and by every traffic report; while it is set, a server change
     * first stops the VPN with path 2.
     */
    var bypassChanged = AtomicBoolean(false)

    // 是否停止VPN服务
    var stopping = AtomicBoolean(false)

    var failed = AtomicBoolean(false)

    /**
     * One entry per Context, so binding again from the same Context replaces that Context's
     * earlier pair.
     */
    var clients = ConcurrentHashMap<Context, Pair<VpnServiceInterface?, ServiceConnection>>(3)

    /**
     * Waits for the binding step, then asks the first client to stop; the context argument is not
     * read, and a missing client or a thrown error leaves nothing done.
     */
    suspend fun shutdownClient(context: Context?) {
        initAsync().await()
        try {
            getClient()?.stopVpn2()
        } catch (e: Exception) {
        }
    }

    /**
     * Returns a Deferred that the callers await as a Boolean; true means the service process is
     * bound, and a false result sends toggle and server change into an internal stop with path 10.
     */
    fun initAsync() = GlobalScope.async(dispatcher) {
        VpnBindServiceCoroutine(this@VpnRepository)()
    }

    /**
     * The mode number goes to the service unchanged; a missing client or an exception leaves the
     * mode as it was.
     */
    suspend fun setStatusMode(mode: Int) {
        initAsync().await()
        try {
            getClient()?.setVpnMode(mode)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns once the new stop job is launched, not when it finishes; callers that need the stop
     * to be done wait on the disconnect channel.
     */
    suspend fun stopVpnServiceFromAnyWhere(context: Context, path: Int) {
        stopVpnJob?.cancelAndJoin()
        stopVpnJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            StopVpnServiceCoroutine(
                outer = this@VpnRepository,
                context = context,
                errorCode = path
            ).invokeSuspend()
        }
    }

    // Settles any pending connect or disconnect, then restarts the VPN against the selected server
    suspend fun changePhysicsVpnServerFromAnyWhere(context: Context) {
        physicsVpnJob?.cancelAndJoin()
        physicsVpnJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            if (stopping.get()) {
                // vpn connecting, abort change server
                // Wait until the start job has fully cancelled, so it cannot run after the stop below.
                startVpnJob?.cancelAndJoin()
                stopVpnServiceInternal(context, 5)
                // getDisconnectChannel empties the slot before the receive, so only a state 0 that
                // arrives after the stop request ends this wait.
                getDisconnectChannel().receive()
            }
            if (failed.get()) {
                // vpn disconnecting, abort change server
                stopVpnJob?.join()
            }

            if (bypassChanged.get()) {
                // vpn connected, start change server
                stopVpnServiceFromAnyWhere(context, 2)
                getDisconnectChannel().receive()
            }

            // The start runs only on a bound process; the ChangeVpnTask analytics record is
            // written just on that path.
            val checkBindingVpnProcess = initAsync()
            if (checkBindingVpnProcess.await()) {
                BuryingPoint.instance.launch { ChangeVpnTask().run() }

                startVpnServiceFromAnyWhere(context)
            } else {
                // vpn process not bounded, start binding vpn process
                stopVpnServiceInternal(context, 10)
            }
        }
    }

    suspend fun registerStatusListener(listener: TrafficListener) {
        // Listeners are added on the main thread because every callback loops over this plain
        // ArrayList on Dispatchers.Main, so adding from another thread could break that loop.
        withContext(Dispatchers.Main.immediate) { statusListeners.add(listener) }
        initAsync().await()
    }

    /**
     * The result is the client's isRunning answer, and false when no client is bound or the call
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
                    // With trustedApps the rules go in the second list and the first is empty;
                    // without it they swap places. For example, rules ["a"] and trustedApps true
                    // send ([], ["a"], enableDns).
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
        // The connection object and this ref share the same holder, so the interface can be filled
        // in when the service connects.
        val vpnServiceInterface = Ref.ObjectRef<VpnServiceInterface?>()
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

        // Creates the shared Memory once under the class lock if none exists yet; the same guard
        // comes again before the second preference read.
        if (Memory.instance == null) {
            synchronized(Memory::class.java) {
                if (Memory.instance == null) {
                    Memory.instance = Memory()
                }
            }
        }
        // Notifications are turned off only when the stored value is exactly 1; the default 0 and
        // any other value send true.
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
        intent.putExtra("com.miderex.core.KEY_HOST_PROXY_MODE", AppConfigStore.proxyHostMode)
        // 是否启用新广告
        intent.putExtra("com.miderex.core.KEY_USING_NEW_ADS_SERVER", AppConfigStore.usingNewAdsServer)
        context.bindService(intent, vpn2ServiceConnect, Context.BIND_AUTO_CREATE)
        // The stored interface is whatever the ref holds at this moment; getClient skips pairs
        // whose interface is null.
        clients[context] = Pair(vpnServiceInterface.element, vpn2ServiceConnect)
    }


    fun sendVpnAction(action: String) {
        // A failure action makes actionCallback restore the connection at once, before the
        // broadcast is posted to the main thread.
        if (action == "com.miderex.vpnsdk.ACTION_VPN_FAIL") {
            actionCallback?.restoreConnection()
        }
        GlobalScope.launch(Dispatchers.Main) { broadcastListener(action) }
    }

    /**
     * Clears the stopping flag, hands the path to the service as its mode, then broadcasts the
     * stop action, without waiting for any state change.
     */
    suspend fun stopVpnServiceInternal(context: Context, path: Int) {
        stopping.set(false)
        setStatusMode(path)
        sendVpnAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
    }

    suspend fun startVpnServiceFromAnyWhere(context: Context) {
        actionCallback?.disconnect()
        // The disconnect request and the cancel-and-join of the old start job both finish before
        // the new start coroutine is launched, so two start jobs never run together.
        startVpnJob?.cancelAndJoin()
        startVpnJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            StartVpnServiceCoroutine(context = context, outer = this@VpnRepository).invokeSuspend()
        }
    }

    fun getStatusChannel(): Channel<Boolean> {
        // Drops any leftover value from an earlier callback, so a later receive waits for a new
        // state; the connect and disconnect getters below do the same.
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
     * A failed status read is tried once more; null comes back when no client is bound or both
     * reads throw.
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
     * matched to its channel through qosQueries. The channel is buffered, so a result sent before
     * the caller receives is kept.
     */
    suspend fun getUdpQos(proxies: List<Proxy>): Channel<List<ProxyQos>> {
        initAsync().await()
        val channel = Channel<List<ProxyQos>>(Channel.UNLIMITED)
        val requestId = NetworkUtils.md5(UUID.randomUUID().toString()).take(16)
        synchronized(qosQueries) { qosQueries.add(requestId to channel) }
        try {
            // If this call throws, the channel is still returned but gets no reply.
            getClient()?.startQosTest2(requestId, proxies)
        } catch (e: Exception) {
        }
        return channel
    }

    suspend fun toggleVpn(context: Context) {
        // Only one toggle runs at a time; a second call that arrives while one is running returns
        // at once and does nothing.
        if (!toggling.compareAndSet(false, true)) {
            return
        }

        // 检查运营商与语言区域（结果未使用）
        if (DeviceIdProvider.fallbackId == null) {
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            val telephonyManager = Memory.instance!!.telephonyManager
            // The operator code is looked up only while fallbackId is null, and "100000" fills in
            // when the lookup also gives null.
            DeviceIdProvider.fallbackId = telephonyManager?.networkOperator
        }
        if (DeviceIdProvider.fallbackId == null) {
            DeviceIdProvider.fallbackId = "100000"
        }
        val operator = DeviceIdProvider.fallbackId ?: "100000"
        val localeName = Locale.getDefault().toString()
        val mccList: List<Int> = AppConfigStore.getGson().fromJson("[460,525]", IntegerListTypeToken().type)
        mccList.any { operator.startsWith(it.toString()) }
        val countries: List<String> = AppConfigStore.getGson().fromJson("[\"CN\",\"SG\"]", StringListTypeToken().type)
        countries.any { localeName.toLowerCase(Locale.ENGLISH).contains(it.toLowerCase(Locale.ENGLISH)) }

        // These two early returns come before the try, so they must release toggling by hand;
        // after this point the finally block does it.
        if (stopping.get()) {
            toggling.set(false)
            return
        }
        if (failed.get()) {
            toggling.set(false)
            return
        }

        try {
            val status = initAsync().await()
            if (status) {
                val isServiceStatus = getServiceMode()
                // Status 2 is the user's stop: recorded for the disconnect log, it stops with path 1. 0
                // starts. Null, from a missing client or a failed status read, forces an internal stop
                // with path 10. Any other status changes nothing.
                when {
                    isServiceStatus == 2 -> {
                        BuryingPoint.instance.launch { UserStopJob() }
                        stopVpnServiceFromAnyWhere(context, 1)
                    }
                    isServiceStatus == 0 -> startVpnServiceFromAnyWhere(context)
                    isServiceStatus == null -> stopVpnServiceInternal(context, 10)
                }
            } else {
                stopVpnServiceInternal(context, 10)
            }
        } finally {
            toggling.set(false)
        }
    }


    /**
     * ConcurrentHashMap does not keep insertion order, so with several bound Contexts the client
     * returned is the first non-null one in the map's iteration order.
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


    /**
     * Every state change is handled on the main thread; states not listed, such as 1 or 3, change
     * nothing.
     */
    class RunningStateListener(private val repository: VpnRepository) : NoOpCallback() {

        override fun onMessage(s: String?) {
        }

        override fun onStateChanged(i: Int) {
            GlobalScope.launch(Dispatchers.Main) {
                when (i) {
                    0 -> {
                        repository.bypassChanged.set(false)
                        // Wakes the wait on the disconnect channel in
                        // changePhysicsVpnServerFromAnyWhere; if the slot is already full, this
                        // signal is dropped.
                        repository.disconnectChannel.offer(true)
                    }

                    6 -> {
                        repository.bypassChanged.set(false)
                        repository.statusChannel.offer(false)
                    }

                    2 -> {
                        repository.connectChannel.offer(true)
                        // Poll then offer keeps only the newest signal in the single slot, so a
                        // repeat of state 2 is never lost because the slot is full.
                        repository.qosChannel.poll()
                        repository.qosChannel.offer(true)
                    }

                    4 -> {
                        repository.bypassChanged.set(false)
                        repository.connectChannel.offer(false)
                    }

                    5 -> {
                        repository.statusChannel.offer(true)
                    }
                }
            }
        }

        override fun reportTraffic(
            traffic: Traffic?,
            proxy: Proxy?,
            selectTraffic: Int,
            time: Long,
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                BuryingPoint.instance.launch { DisconnectEndTask(traffic, selectTraffic).run() }
                // The analytics task and the listener calls are launched one after the other, so
                // no listener waits for the analytics task to finish.
                GlobalScope.launch(Dispatchers.Main) {
                    for (vpnListener in repository.statusListeners) {
                        vpnListener.onStatsUpdated(
                            traffic?.uploadSpeed,
                            traffic?.downloadSpeed,
                            traffic?.uploadTotal,
                            traffic?.downloadTotal,
                            proxy?.name,
                            proxy?.port,
                            proxy?.host,
                            proxy?.protocol,
                            proxy?.enabled,
                            // every code in the 30s is reported as 3
                            selectTraffic.let {
                                // Integer division sorts the code by its tens digit: 37 / 10 = 3,
                                // so 3 is passed on; 42 / 10 = 4, so 42 is passed on unchanged.
                                it / 10
                            }.let {
                                if (it == 3) {
                                    3
                                } else {
                                    selectTraffic
                                }
                            },
                            time
                        )
                    }
                }
            }
            // This runs at once on the callback thread, before either launched coroutine starts.
            repository.bypassChanged.set(false)
        }

        override fun reportProxyTraffic(
            traffic: Traffic?,
            proxy: Proxy?,
            time: Long,
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                for (vpnListener in repository.statusListeners) {
                    vpnListener.onStatsSynced(
                        traffic?.uploadSpeed,
                        traffic?.downloadSpeed,
                        proxy?.name,
                        proxy?.port,
                        proxy?.host,
                        proxy?.protocol,
                        proxy?.enabled,
                        time
                    )
                }
            }
        }

        override fun reportProxyQos(
            proxyName: String?,
            proxyQos: List<ProxyQos>?,
        ) {
            // The name here is matched against request ids in qosQueries; a null name, a null list
            // or an empty list is dropped without a reply.
            proxyName ?: return
            proxyQos ?: return
            if (proxyQos.isNotEmpty()) {
                // A reply whose id matches no pending request is dropped; the lookup takes the
                // first pair with that id.
                val qosQuery = synchronized(repository.qosQueries) { repository.qosQueries.find { it.first == proxyName } }
                    ?: return
                qosQuery.second?.offer(proxyQos)
            }
        }

        override fun reportRealTimeTraffic(
            upload: Traffic?,
            download: RealTimeTrafficLog?,
            selectId: Long,
            selectTraffic: Int,
        ) {

        }
    }

    /**
     * Saves the chosen proxy and city as JSON in the shared preferences; the third item of the
     * triple is not used.
     */
    class SaveSelectedProxy(private val node: Triple<Proxy, CityWithOneServerVo, ServersList.Server>) {

        fun invokeSuspend() {
            // lazily create the shared Memory instance
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            // The proxy is written with apply, which saves in the background, and the city with
            // commit below, which saves before the method returns.
            Memory.instance!!.preferences.edit().putString("UserSelectProxy", AppConfigStore.getGson().toJson(node.first)).apply()
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            Memory.instance!!.preferences.edit().putString("UserSelectServer2", AppConfigStore.getGson().toJson(node.second)).commit()
        }
    }

    class ServerSelectionNotifier(private val repository: VpnRepository, private val node: Triple<Proxy, CityWithOneServerVo, ServersList.Server>) {

        fun invokeSuspend() {
            for (vpnListener in repository.statusListeners) {
                vpnListener.onServerChanged(
                    Server(
                        node.second.cityId,
                        node.second.cityName,
                        node.second.nation,
                        node.second.abbreviation,
                        node.second.isPremium,
                        node.second.serversList?.firstOrNull()?.serverId ?: -1,
                        node.second.serversList?.firstOrNull()?.config,
                        node.second.serversList?.firstOrNull()?.rating,
                        node.second.type,
                    )
                )
            }
        }
    }

    class AwaitReplaceResult(private val repository: VpnRepository) {

        /**
         * Reads the raw channel without emptying it first, so a value left over from earlier can
         * answer at once; state 5 gives true and state 6 gives false.
         */
        suspend fun invokeSuspend(): Boolean {
            return repository.statusChannel.receive()
        }
    }

    class AwaitStartVpnResult(private val repository: VpnRepository) {

        /**
         * Ends on the first connect result in the slot: true from state 2, false from state 4.
         */
        suspend fun invokeSuspend(): Boolean {
            return repository.connectChannel.receive()
        }
    }

    companion object {

        /**
         * A nullable shared holder that nothing in this class assigns, so callers must handle
         * null.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: VpnRepository? = null
    }

}
