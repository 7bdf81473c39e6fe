/*
 * Runs the app's VPN side: a VpnService that a client binds to and drives through VpnBinder. It
 * builds the tun interface, starts local proxy, DNS and tun2socks workers and native processes,
 * and reports back through remote callbacks. Connect, stop, app-list and settings changes go
 * through atomicActionThreadAction, which runs them one at a time, so a stop requested during a
 * connect runs after the connect. handleConnection gets a descriptor from establishVpn, then calls
 * startLocalServersIfPossible, which creates each worker only if its field is null; stopVpn runs
 * VpnStopJob and clears those fields. Every callback broadcast runs on the single `single` thread,
 * and subclasses supply notifications, the session name, the app lists and the host storage.
 */
package app.vpn2

import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.Binder
import android.os.DeadObjectException
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteCallbackList
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import android.text.TextUtils
import com.miderex.core.analyse.Traffic
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyHostConfig
import com.miderex.core.model.ProxyQos
import com.miderex.core.model.RealTimeTrafficLog
import app.net.RandomHost
import app.config.AppPaths
import app.config.Config
import app.dns.BypassOrPassList
import app.dns.CoroutineDispatcherWrapper
import app.dns.CustomDnsList
import app.dns.Dns2Socks5Client
import app.dns.RemoteDns
import core.dns.DnsReceiveJob
import app.dns.DomainRegistry
import app.dns.GoogleHosts
import app.dns.HostsParser
import app.dns.QosTracker
import app.net.pool.NetworkUtils
import app.guard.pool.ProcessPool
import app.proxy.HostResolver
import app.proxy.LightweightProtectWorker
import app.proxy.awaitJobClose
import app.proxy.LightweightProtectWorkerStartJob
import app.proxy.LocalPingServer
import app.proxy.MyPacketDispatcherStartJob
import app.proxy.ProtectStartJob
import app.proxy.ProtectWorker
import app.proxy.ProtectWorker2
import app.proxy.ProxyConfig
import app.proxy.ProxyNetworkContext
import app.proxy.ProxyPlaceholder
import app.proxy.ProxyQosServer
import app.proxy.ProxySession
import app.proxy.QosGuard
import app.proxy.start
import app.proxy.TrafficMonitor
import app.proxy.TrafficMonitorStartJob
import app.proxy.Tun2SocksServer
import app.rule.ImportRule
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.channels.DatagramChannel
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

/**
 * VpnService的基类 内部集成了和主进程沟通的binder
 */
abstract class BaseVpnService : VpnService() {

    /**
     * The state and stop-reason codes below are the values that onRunningStateUpdate and
     * onConnectionFinished pass to the registered callbacks. The host-mode flags live in the
     * companion, so every instance in the process shares them.
     */
    companion object {
        /**
         * A connect goes CONNECTING, then CONNECTED or CONNECT_FAIL. A stop goes DISCONNECTING,
         * then STOPPED. replaceOtherVpn reports REPLACE_SUCCESS or REPLACE_FAIL, always followed
         * by STOPPED.
         */
        const val RUNNING_STATE_STOPPED = 0
        const val RUNNING_STATE_CONNECTING = 1
        const val RUNNING_STATE_CONNECTED = 2
        const val RUNNING_STATE_DISCONNECTING = 3
        const val RUNNING_STATE_CONNECT_FAIL = 4
        const val RUNNING_STATE_REPLACE_SUCCESS = 5
        const val RUNNING_STATE_REPLACE_FAIL = 6

        /**
         * A reason passed to stopVpn is forwarded unchanged to reportTraffic. handleConnection
         * uses ESTABLISH_ERROR when starting fails. ESTABLISH_ERROR_FD comes from a null
         * descriptor in changeVpnApps, ESTABLISH_ERROR_GUARD from the ProcessPool failure handler
         * and ESTABLISH_ERROR_TUN2SOCKS from the Tun2SocksServer exit handler.
         */
        const val STOP_REASON_NORMAL = 1
        const val STOP_REASON_CHANGE_SERVER = 2
        const val STOP_REASON_ESTABLISH_ERROR = 3
        const val STOP_REASON_ANDROID_REVOKE = 4
        const val STOP_REASON_CONNECTION_ABORT = 5
        const val STOP_REASON_SYSTEM_EXIT = 6
        const val STOP_REASON_CHECK_CONNECTION_FAIL = 7
        const val STOP_REASON_REPLACE_OTHER_VPN_FAIL = 8
        const val STOP_REASON_PERMISSION_FAIL = 11
        const val STOP_REASON_INSTALL_ON_SDCARD = 12
        const val STOP_REASON_MAIN_PROCESS_EXIT = 13
        const val STOP_REASON_ESTABLISH_ERROR_FD = 31
        const val STOP_REASON_ESTABLISH_ERROR_GUARD = 32
        const val STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS = 33

        const val STOP_REASON_BIND_SERVICE_ERROR = 10


        /**
         * These are the modes accepted by setHostProxyMode; any other value leaves the three flags
         * unchanged.
         */
        const val PROXY_HOST_MODE_BLACK_LIST = 100
        const val PROXY_HOST_MODE_WHITE_LIST = 101
        const val PROXY_HOST_MODE_TRANSPARENT = 102


        /**
         * Set by setHostProxyMode. It gates isRunning and the bypass-host binder methods,
         * including removePassHost.
         */
        @JvmField
        var useBypassHost = false
        /**
         * Gates the pass-host binder methods. Both native proxy processes also receive it as the
         * --local-acl value, 1 when set and 0 otherwise.
         */
        @JvmField
        var usePassHost = false
        /**
         * True only in transparent mode, which also sets usePassHost.
         */
        var useTransparent = false
        /**
         * When true, establishVpn calls allowBypass, so apps may choose to route around the VPN.
         */
        var smoothCasting = false
        /**
         * When true, establishVpn adds a fixed list of prefix routes instead of the single default
         * route.
         */
        private var bypassLocal = false


        /**
         * Read from the bind intent. When false, startQosTest skips every proxy flagged adsServer.
         */
        private var useNewAdsServer = true
        /**
         * Enables the second path: a ProtectWorker2, a second native process on the US socks
         * address, and the second proxy of the list.
         */
        var useAclDispatch = false

        @JvmStatic
        var TAG = "BaseVpnService"

        @JvmStatic
        private var TAG2 = "BaseVpnService2"

        /**
         * Chosen once per process. nextInt(200) gives 0 to 199, so the id falls between 1000 and
         * 1199.
         */
        @JvmStatic
        val ONGOING_NOTIFICATION_ID = java.util.Random().nextInt(200) + 1000


        private const val VPN_ESTABLISHING = 1
        private const val VPN_STOPPING = 2
        private const val VPN_CHANGING_SERVER = 3
        private const val VPN_SETTING_CHANGE = 4
        private const val VPN_REPLACE_OTHER_VPN = 5
        private const val VPN_NOTIFICATION_CHANGE = 6
    }

    /**
     * Descriptor of the tun interface. establishVpn writes it, Tun2SocksServer reads it, and
     * onDestroy closes it.
     */
    internal var tunfd: ParcelFileDescriptor? = null
    /**
     * Shared by the native processes and Tun2SocksServer. Its failure handler depends on who
     * created it: startLocalServersIfPossible stops with ESTABLISH_ERROR_GUARD, while
     * changeVpnApps runs VpnAppsErrorJob.
     */
    internal var processPool: ProcessPool? = null
    /**
     * startLocalServersIfPossible creates each of these workers only when its field is null, so a
     * repeated connect reuses the running ones. stopVpn sets tcpServer, aclDispatcher, dnsServer,
     * dnsGuard, protectWorker, tun2socksServer and trafficMonitor back to null.
     */
    internal var tcpServer: ProxyConfig? = null
    internal var aclDispatcher: ProtectWorker2? = null
    internal var tcpServer2: ProxySession? = null
    internal var dnsServer: ProxyNetworkContext? = null
    internal var dnsGuard: QosGuard? = null
    internal var protectWorker: ProtectWorker? = null
    internal var tun2socksServer: Tun2SocksServer? = null
    private var udpServer: ProxyPlaceholder? = null

    /**
     * Proxy for the second native process. handleConnection sets it to the second list entry, or
     * to the first when the list has only one, and to null when useAclDispatch is off.
     */
    private var aclDispatcherProxy: Proxy? = null

    /**
     * Source of requestTraffic, and of the traffic snapshot that stopVpn reports.
     */
    internal var trafficMonitor: TrafficMonitor? = null

    /**
     * Sent unchanged with every reportRealTimeTraffic broadcast.
     */
    internal var realTimeTrafficLog: RealTimeTrafficLog? = null
    /**
     * First proxy of the latest handleConnection call. It feeds requestProxyCountry, proxyGruopId,
     * isPremiumServer and the traffic reports, and stopVpn leaves it set.
     */
    private var currentProxy: Proxy? = null

    /**
     * Written inside the broadcast job on `single`, so it changes only when that queued job runs,
     * not when onRunningStateUpdate returns. getStatus and changeVpnApps read it.
     */
    var state: Int = RUNNING_STATE_STOPPED

    // Reading the flag resets it.
    var needUpdateNotification = false
        get() {
            val value = field
            field = false
            return value
        }

    /**
     * Set in onCreate. establishVpn and replaceOtherVpn dereference it with !!, so a null value
     * makes establishVpn's builder setup fail and return without establishing.
     */
    internal var mConfigureIntent: PendingIntent? = null

    /**
     * Start time of the current connection in epoch milliseconds. handleConnection resets it on
     * success, and requestTime subtracts it from the current time.
     */
    @JvmField
    internal var vpnConsumedTime = AtomicLong(System.currentTimeMillis())

    /**
     * Both notification flags come from the bind intent. The persistent notification appears only
     * when both are true. showKeepAliveNotification's default `show` is true only when
     * hasShownAllTimeNotification is false.
     */
    var enableNotification = true
    var hasShownAllTimeNotification = true
    /**
     * Has one permit. It keeps actions serialized across their suspension points; the action
     * thread alone would not, because a suspended action frees that thread for the next one.
     */
    private val coroutineActionThreadLock = Semaphore(1)
    /**
     * Returned only for the custom bind action.
     */
    private val mBinder: Binder = VpnBinder()

    /**
     * Remote listeners registered through the binder. All broadcasts run on `single`, so
     * RemoteCallbackList's beginBroadcast/finishBroadcast pairs never overlap.
     */
    var callbacks: RemoteCallbackList<VpnServiceCallback> = RemoteCallbackList()


    /**
     * Shown by onCreate.
     */
    var initialNotificationContent = "App is starting..."

    /**
     * Shown by onStartCommand and by binds with an unknown action.
     */
    var disappearNotificationContent = "Notification would dismiss in 5s"

    var canShowAds: Boolean = false


    /**
     * changeVpnApps fills these sets on the action thread, and establishVpn reads them on an IO
     * thread, hence the concurrent sets. changeVpnApps clears both first, so after it runs at most
     * one of them holds entries.
     */
    private val notProxyAppsList = ConcurrentSkipListSet<String>()
    private val proxyAppsList = ConcurrentSkipListSet<String>()


    /**
     * Runs startQosTest and its probes. It has one thread, so the async probes interleave only
     * where they suspend.
     */
    internal val qosDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    var onShot: Boolean = true

    /**
     * Filled and drained only inside jobs on `single`, so no other thread touches this plain list.
     */
    private var deadCallbacks = ArrayList<VpnServiceCallback>()

    /**
     * Carries the state updates and every callback broadcast, in the order they were submitted.
     */
    private val single = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Runs the stop job, VpnAppsEstablishJob and replaceOtherVpn off the action thread.
     */
    internal val bgDispatchers = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * The thread on which atomicActionThreadAction launches actions.
     */
    private val actionDispatchers = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * The intent's action decides what the caller gets: the framework binder, this service's own
     * binder, or nothing.
     */
    override fun onBind(intent: Intent): IBinder? {
        return when (intent.action) {
            // A system bind of the VPN interface keeps the default VpnService behaviour.
            VpnService.SERVICE_INTERFACE -> {
                super.onBind(intent)
            }

            "com.miderex.core.VPN_SERVICE_ACTION_BIND" -> {
                // Reads settings from the bind intent. Missing extras default to notifications on,
                // black-list host mode and the new ads server.
                enableNotification = intent.getBooleanExtra("com.miderex.core.KEY_ENABLE_NOTIFICATION", true)
                hasShownAllTimeNotification = intent.getBooleanExtra("com.miderex.core.KEY_DAEMON_NOTIFICATION", true)
                //apply the first setting
                setHostProxyMode(intent.getIntExtra("com.miderex.core.KEY_HOST_PROXY_MODE", PROXY_HOST_MODE_BLACK_LIST))
                useNewAdsServer = intent.getBooleanExtra("com.miderex.core.KEY_USING_NEW_ADS_SERVER", true)

                if (enableNotification && hasShownAllTimeNotification) {
                    showAllTimeNotification(mConfigureIntent)
                }
                mBinder
            }

            else -> {
                // Any other action gets no binder; only the keep-alive notification with the
                // dismiss text is shown.
                showKeepAliveNotification(mConfigureIntent, disappearNotificationContent, true)
                null
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Fetched before the first notification because every notification call receives it.
        mConfigureIntent = getConfigureIntent()
        showKeepAliveNotification(mConfigureIntent, initialNotificationContent, true)
    }


    abstract fun getSECSSION(): String

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With START_NOT_STICKY, the system does not recreate the service after killing it.
        showKeepAliveNotification(mConfigureIntent, disappearNotificationContent, true)
        //we only use bind operation
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Removes the foreground notification before teardown starts.
        stopForeground(true);
        super.onDestroy()
        // The list is replaced before stopVpn runs, so the stop's DISCONNECTING, STOPPED and
        // traffic broadcasts go to the new, empty list.
        callbacks = RemoteCallbackList()
        // The descriptor is closed here, right away, before the queued stop runs.
        tunfd?.close()
        tunfd = null;
        stopVpn(STOP_REASON_SYSTEM_EXIT);
        // Queued behind the stop above, so the executors are shut down only after it has run.
        atomicActionThreadAction {
            qosDispatcher.close()
            single.close()
            bgDispatchers.close()
            actionDispatchers.close()
        }
    }

    /**
     * The system calls this when VPN consent is withdrawn. The stop is queued like any other
     * action.
     */
    override fun onRevoke() {
        super.onRevoke();
        stopVpn(STOP_REASON_ANDROID_REVOKE);
    }

    abstract fun showKeepAliveNotification(intent: PendingIntent?, context: String, show: Boolean = !hasShownAllTimeNotification)

    abstract fun showAllTimeNotification(intent: PendingIntent?)

    abstract fun showConnectingNotification(intent: PendingIntent?)

    abstract fun showNotification(intent: PendingIntent?)

    abstract fun showStoppingNotification(intent: PendingIntent?)

    abstract fun getConfigureIntent(): PendingIntent?

    abstract fun getWhiteListApps(): List<String>?

    abstract fun getBlackListApps(): List<String>?

    open fun showNeed2FixVPN(failedThreshold: Float, successThreshold: Float, speedThreshold: Float, performanceProbe: Boolean): Boolean {
        // Does nothing by default. updateProxyQuality reaches it from the QosGuard callback and
        // passes its four values through in order.
        return false;
    }

    // Runs the actions one after another under the action lock.
    private fun atomicActionThreadAction(action: suspend () -> Unit) {
        // Launching instead of waiting lets callers return at once. An action that itself calls
        // stopVpn only queues the stop behind itself; it does not deadlock on the lock.
        GlobalScope.launch(actionDispatchers) {
            coroutineActionThreadLock.acquire()
            try {
                action()
            } finally {
                // Releasing in finally keeps a failing action from blocking every later one.
                safeRelease(coroutineActionThreadLock)
            }
        }
    }


    /**
     * Replaces the per-app lists and, while connected, rebuilds the tun interface and tun2socks to
     * apply them.
     */
    fun changeVpnApps(packageNames: List<String>?, whiteListOrBlackList: Boolean, restart: Boolean = true) {
        atomicActionThreadAction {
            notProxyAppsList.clear()
            proxyAppsList.clear()
            // true fills proxyAppsList and false fills notProxyAppsList. A null list leaves both
            // empty.
            if (whiteListOrBlackList) {
                packageNames?.let {
                    proxyAppsList.addAll(it)
                }
            } else {
                packageNames?.let {
                    notProxyAppsList.addAll(it)
                }
            }
            // When not connected, or when restart is false, the new lists wait for the next
            // establishVpn and nothing is rebuilt.
            if (state != BaseVpnService.RUNNING_STATE_CONNECTED || !restart) {
                return@atomicActionThreadAction
            }
            // VpnAppsEstablishJob writes the new descriptor into this holder, so null afterwards
            // means establishing failed.
            val e = Ref.ObjectRef<ParcelFileDescriptor?>()
            // NonCancellable lets the establish job finish even if this action's coroutine is
            // cancelled.
            withContext(bgDispatchers + NonCancellable) {
                VpnAppsEstablishJob(this, this@BaseVpnService, e)
            }
            // Cleared so the block below creates a new Tun2SocksServer for the new descriptor.
            tun2socksServer = null
            needUpdateNotification = true
            if (e.element == null) {
                //pffd establish error, if it is null
                stopVpn(STOP_REASON_ESTABLISH_ERROR_FD)
                return@atomicActionThreadAction
            }
            if (processPool == null) {
                // A pool created here reports failures through VpnAppsErrorJob, not the GUARD stop
                // that startLocalServersIfPossible uses.
                processPool = ProcessPool { VpnAppsErrorJob(this, it) }
            }
            //we should create tun2socks again if it's null
            if (tun2socksServer == null) {
                // The new server gets the freshly established descriptor; its exit handler runs
                // VpnAppsStopAction.
                tun2socksServer = Tun2SocksServer(this, processPool!!, e.element!!, { VpnAppsStopAction(this) }).apply { start() }
            }
        }
    }


    /**
     * Sets the three companion flags together, so exactly one mode is in effect for every binder
     * call.
     */
    fun setHostProxyMode(mode: Int) {
        when (mode) {
            PROXY_HOST_MODE_BLACK_LIST -> {
                useBypassHost = true
                usePassHost = false
                useTransparent = false
            }
            PROXY_HOST_MODE_WHITE_LIST -> {
                useBypassHost = false
                usePassHost = true
                useTransparent = false
            }
            // Transparent mode also sets usePassHost, so the pass-host binder methods keep working
            // in it.
            PROXY_HOST_MODE_TRANSPARENT -> {
                useBypassHost = false
                usePassHost = true
                useTransparent = true
            }
        }
    }

    /**
     * ChangeVpnSettingsCoroutine runs under the action lock, so it never overlaps a connect or a
     * stop.
     */
    fun changeVpnSettings(overWifi: Boolean, bypassLine: Boolean) {
        atomicActionThreadAction {
            ChangeVpnSettingsCoroutine(overWifi, this@BaseVpnService, bypassLine)()
        }
    }

    /**
     * Builds and establishes the tun interface on Dispatchers.IO. The result is stored in tunfd
     * and returned; null means it was not established.
     */
    fun establishVpn(): Deferred<ParcelFileDescriptor?> {
        return GlobalScope.async(Dispatchers.IO) {
            // VpnService.prepare returns null only when the app already holds VPN consent.
            var permit = VpnService.prepare(this@BaseVpnService) == null
            val builder = Builder()
            try {
                var allowedApps: List<String>?
                if (proxyAppsList.isNotEmpty()) {
                    allowedApps = getWhiteListApps()
                    if (allowedApps != null) {
                        allowedApps = allowedApps + proxyAppsList
                    }
                    allowedApps = allowedApps?.toList()

                } else {
                    allowedApps = emptyList()
                }

                // The black list is merged with notProxyAppsList only when getBlackListApps is
                // non-null; otherwise no app is excluded.
                var disallowedApps = getBlackListApps()
                if (disallowedApps != null) {
                    disallowedApps = disallowedApps + notProxyAppsList
                }
                disallowedApps = disallowedApps?.toList()
                // The DNS server and the interface address come from AppPaths.config as it is when
                // this runs.
                builder.setSession(getSECSSION())
                        .setMtu(1500)
                        .addDnsServer(AppPaths.config.vpnDnsAddress)
                        .setConfigureIntent(mConfigureIntent!!)
                        .addAddress(AppPaths.config.vpnNormalAddress, 32)

                // allowBypass lets apps opt out of this VPN.
                if (smoothCasting) {
                    builder.allowBypass()
                }

                // Without bypassLocal, the single default route sends all IPv4 traffic into the
                // tunnel.
                if (!bypassLocal) {
                    builder.addRoute("0.0.0.0", 0)
                } else {
                    // Each route's first octet comes from NetworkUtils.parseBinaryByte on the bit
                    // string shown, followed by the prefix length given.
                    builder.addRoute(NetworkUtils.parseBinaryByte("10000000") + ".0.0.0", 3)
                    builder.addRoute(NetworkUtils.parseBinaryByte("10110000") + ".0.0.0", 4)
                    builder.addRoute(NetworkUtils.parseBinaryByte("10100000") + ".0.0.0", 5)
                    builder.addRoute(NetworkUtils.parseBinaryByte("10101000") + ".0.0.0", 6)
                    builder.addRoute(NetworkUtils.parseBinaryByte("10101110") + ".0.0.0", 7)
                    builder.addRoute(NetworkUtils.parseBinaryByte("10101101") + ".0.0.0", 8)

                    builder.addRoute("172." + NetworkUtils.parseBinaryByte("10000000") + ".0.0", 9)
                    builder.addRoute("172." + NetworkUtils.parseBinaryByte("01000000") + ".0.0", 10)
                    builder.addRoute("172." + NetworkUtils.parseBinaryByte("00100000") + ".0.0", 11)
                    builder.addRoute("172." + NetworkUtils.parseBinaryByte("00000000") + ".0.0", 12)

                    // The interface address stays routed into the tunnel as a /32 host route.
                    builder.addRoute(AppPaths.config.vpnNormalAddress, 32)

                    builder.addRoute(NetworkUtils.parseBinaryByte("00100000") + ".0.0.0", 3)
                    builder.addRoute(NetworkUtils.parseBinaryByte("00010000") + ".0.0.0", 4)
                    builder.addRoute(NetworkUtils.parseBinaryByte("00000000") + ".0.0.0", 5)
                    builder.addRoute(NetworkUtils.parseBinaryByte("00001100") + ".0.0.0", 6)
                    builder.addRoute(NetworkUtils.parseBinaryByte("00001000") + ".0.0.0", 7)
                    builder.addRoute(NetworkUtils.parseBinaryByte("00001011") + ".0.0.0", 8)

                    // The DNS server address likewise stays inside the tunnel as a /32 route.
                    builder.addRoute(AppPaths.config.vpnDnsAddress, 32)

                    builder.addRoute(NetworkUtils.parseBinaryByte("01000000") + ".0.0.0", 3)
                    builder.addRoute(NetworkUtils.parseBinaryByte("01100000") + ".0.0.0", 4)
                    builder.addRoute(NetworkUtils.parseBinaryByte("01110000") + ".0.0.0", 5)
                    builder.addRoute(NetworkUtils.parseBinaryByte("01111000") + ".0.0.0", 6)
                    builder.addRoute(NetworkUtils.parseBinaryByte("01111100") + ".0.0.0", 7)
                    builder.addRoute(NetworkUtils.parseBinaryByte("01111110") + ".0.0.0", 8)

                    builder.addRoute(NetworkUtils.parseBinaryByte("11100000") + ".0.0.0", 3)
                    builder.addRoute(NetworkUtils.parseBinaryByte("11010000") + ".0.0.0", 4)
                    builder.addRoute(NetworkUtils.parseBinaryByte("11001000") + ".0.0.0", 5)
                    builder.addRoute(NetworkUtils.parseBinaryByte("11000100") + ".0.0.0", 6)
                    builder.addRoute(NetworkUtils.parseBinaryByte("11000010") + ".0.0.0", 7)
                    builder.addRoute(NetworkUtils.parseBinaryByte("11000001") + ".0.0.0", 8)

                    builder.addRoute("192." + NetworkUtils.parseBinaryByte("00000000") + ".0.0", 9)
                    builder.addRoute("192." + NetworkUtils.parseBinaryByte("11000000") + ".0.0", 10)
                    builder.addRoute("192." + NetworkUtils.parseBinaryByte("10000000") + ".0.0", 11)
                    builder.addRoute("192." + NetworkUtils.parseBinaryByte("10110000") + ".0.0", 12)
                    builder.addRoute("192." + NetworkUtils.parseBinaryByte("10100000") + ".0.0", 13)
                }
                // Allowed and disallowed apps are never both added, because VpnService.Builder
                // rejects mixing the two. The allowed list wins when it is non-empty.
                if (!allowedApps.isNullOrEmpty()) {
                    // The own package is appended so this app's traffic also stays inside the VPN
                    // whenever a white list is used.
                    for (app in allowedApps.plus(packageName)) {
                        try {
                            builder.addAllowedApplication(app)
                        } catch (t: Exception) {
                        }

                    }
                } else if (!disallowedApps.isNullOrEmpty()) {
                    // A package the builder rejects, for example one that is not installed, is
                    // skipped and the rest still apply.
                    for (app in disallowedApps) {
                        try {
                            builder.addDisallowedApplication(app)
                        } catch (t: Exception) {
                        }

                    }
                }

            } catch (t: Exception) {
                // Any failure while configuring the builder is treated like missing consent.
                permit = false
            }


            if (!permit) {
                // Returns whatever tunfd already holds, without calling establish.
                return@async tunfd
            }

            /*worker 继续重试三次*/
            var loop = 0
            // loop++ <= 3 passes for 0, 1, 2 and 3, so establish is tried at most four times, one
            // second apart. An establish that returns null rather than throwing ends the loop at
            // once.
            while (loop++ <= 3) {
                try {
                    tunfd = builder.establish()
                    break
                } catch (e: Exception) {
                    delay(1000)
                }
            }
            return@async tunfd
        }
    }


    abstract suspend fun closeResource()

    /**
     * Queues a full teardown and reports the reason together with the last traffic snapshot.
     */
    fun stopVpn(reason: Int) {
        atomicActionThreadAction {
            // The notification job is launched on Main and not awaited.
            GlobalScope.launch(Dispatchers.Main) {
                VpnStopNotifyJob(this@BaseVpnService)
            }
            onRunningStateUpdate(RUNNING_STATE_DISCONNECTING)
            // The snapshot is taken before VpnStopJob, which runs while trafficMonitor still holds
            // the monitor.
            val trafficReport: Traffic? = trafficMonitor?.lastSpeed
            val startTime = System.currentTimeMillis()
            withContext(bgDispatchers) {
                // The stop job runs on bgDispatchers, and the action waits for it before clearing
                // the fields.
                VpnStopJob(this@BaseVpnService, this)
            }
            tun2socksServer = null
            dnsServer = null
            protectWorker = null
            tcpServer = null
            trafficMonitor = null
            processPool = null
            dnsGuard = null
            aclDispatcher = null
            //reset the state
            onRunningStateUpdate(RUNNING_STATE_STOPPED)
            // The reported time is requestTime(): milliseconds since the last successful connect,
            // or since service creation if none has happened yet.
            onConnectionFinished(trafficReport, currentProxy, requestTime(), reason)
            // Clearing the cache lets a later startQosTest fill it again.
            GoogleHosts.hostCache.clear()
        }
    }

    /**
     * Releases only when no permit is free. The one-permit lock therefore never grows past one,
     * even if release is reached twice.
     */
    private fun safeRelease(h1: Semaphore?): Boolean {
        return try {
            if (h1?.availablePermits == 0) {
                h1.release()
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }


    /**
     * A null list throws at proxys!!, and an empty one at proxys[0], inside the action after
     * CONNECTING was broadcast; the finally in atomicActionThreadAction still frees the lock.
     */
    fun handleConnection(proxys: List<Proxy>?) {
        atomicActionThreadAction {
            onRunningStateUpdate(RUNNING_STATE_CONNECTING)
            var servernode = "" + proxys!!.size;
            val sizeLength = servernode.length
            for (i in proxys.indices) {
                servernode = servernode + "," + proxys[i];
            }
            servernode = servernode.substring(0, sizeLength) + ",0" + servernode.substring(sizeLength)
            // The first proxy drives the main native process and the DNS client.
            currentProxy = proxys[0];
            // With useAclDispatch on, one entry gives both processes the same proxy, and two or
            // more give the second process the second entry.
            val proxySelector = if (useAclDispatch) {
                proxys.getOrNull(1) ?: currentProxy
            } else {
                null
            };
            aclDispatcherProxy = proxySelector
            // Awaited while this action holds the lock, so no other action runs while the
            // interface is being established.
            val pffd = establishVpn().await();
            if (pffd == null) {
                // Without a descriptor, only CONNECT_FAIL is reported: nothing has been started
                // yet and no stop is queued.
                onRunningStateUpdate(RUNNING_STATE_CONNECT_FAIL)
                return@atomicActionThreadAction
            }
            try {
                withContext(Dispatchers.IO) {
                    // Kills leftover processes of the native libraries before new ones start.
                    HandleConnectionKillOldProcesses(this@BaseVpnService)(this)
                }

                // Throws if a local server cannot start, for example when the DNS socket fails to
                // bind.
                startLocalServersIfPossible(proxys);

                vpnConsumedTime.getAndSet(System.currentTimeMillis())

                GlobalScope.launch(Dispatchers.Main) {
                    HandleConnectionShowNotification(this@BaseVpnService)(this)
                }
                onRunningStateUpdate(RUNNING_STATE_CONNECTED)
            } catch (exc: Exception) {
                // CONNECT_FAIL is broadcast first, then a full stop is queued to tear down
                // whatever had already started.
                onRunningStateUpdate(RUNNING_STATE_CONNECT_FAIL)
                stopVpn(STOP_REASON_ESTABLISH_ERROR)
            }
        }

    }

    /**
     * Scans /proc and sends SIGKILL to each process whose executable name is in targetProcess. It
     * returns false if any kill failed, and true when /proc cannot be listed.
     */
    internal fun killAllOldProcess(targetProcess: Set<String> = RandomHost.nativeLibs): Boolean {
        var allKilled = true
        val procs: Array<out File> = File("/proc").listFiles { _, s -> TextUtils.isDigitsOnly(s) }
                ?: return allKilled
        for (pidFile in procs) {
            val cmdlineStr: String
            try {
                cmdlineStr = FileInputStream(File(pidFile, "cmdline")).bufferedReader(Charsets.UTF_8).use { it.readText() }
            } catch (e: IOException) {
                continue
            }
            val cmdarray = cmdlineStr.split('\u0000', limit = 2).first()
            val command = File(cmdarray)
            // Names containing this app's package name are never killed.
            if (targetProcess.contains(command.name) && !command.name.contains(packageName)) {
                try {
                    val pid = pidFile.name.toInt()
                    Os.kill(pid, OsConstants.SIGKILL)
                } catch (e: ErrnoException) {
                    allKilled = false
                }
            }
        }
        return allKilled
    }


    /**
     * Picks new loopback ports, rebuilds AppPaths.config, and creates each missing worker and
     * process in a fixed order. The step that creates dnsGuard is last, because its check can
     * return early.
     */
    private fun startLocalServersIfPossible(proxys: List<Proxy>) {
        // nextInt(700) gives 0 to 699, so the main socks port is 1300 to 1999, the domain port
        // 5300 to 5999 and the US port 1893 to 2592.
        val port1 = Random.nextInt(700) + 1300
        val host1 = "127.0.0.1"
        AppPaths.localSocket = InetSocketAddress(host1, port1)
        val domainPort = Random.nextInt(700) + 5300
        AppPaths.domainSocket = InetSocketAddress(host1, domainPort)
        var port2 = Random.nextInt(700) + 1893
        // The two ranges overlap: the second port is drawn again until it differs from the first.
        while (port2 == port1) port2 = Random.nextInt(700) + 1893
        AppPaths.usaSocket = InetSocketAddress(host1, port2)

        // AppPaths.config is replaced on each call. Later steps read its socks, DNS and US socks
        // addresses and ports from here.
        AppPaths.config = Config(AppPaths.localSocket.hostString, AppPaths.localSocket.port,
                AppPaths.domainSocket.hostString, AppPaths.domainSocket.port, "172.19.0.2", "172.19.0.1", "10.20.211.1", AppPaths.usaSocket.hostString, AppPaths.usaSocket.port)

        if (processPool == null) {
            // This pool stops the VPN with the GUARD reason when it reports a failure.
            processPool = ProcessPool {
                stopVpn(STOP_REASON_ESTABLISH_ERROR_GUARD)
            }
        }


        if (useAclDispatch && aclDispatcher == null) {
            val worker = ProtectWorker2(this, this, processPool)
            // The dispatcher job is stored on the worker so it can be cancelled with it.
            worker.workJob = worker.launch(Dispatchers.IO) {
                MyPacketDispatcherStartJob(worker)()
            }

            aclDispatcher = worker
        }

        if (trafficMonitor == null) {
            val worker = TrafficMonitor(this, this)
            worker.job = worker.launch {
                TrafficMonitorStartJob(worker)()
            }

            trafficMonitor = worker
        }

        if (protectWorker == null) {
            val worker = ProtectWorker(this, this)
            worker.job = worker.launch(Dispatchers.IO) {
                ProtectStartJob(worker).run()
            }
            protectWorker = worker
        }

        val dnsServer = this.dnsServer
        if (dnsServer == null) {
            // The proxy and the host callbacks go into the context, and the context is handed on
            // to the DNS client.
            val context = ProxyNetworkContext(this, this, proxys[0], this::getHost, this::insertHost, this::logHost)
            val config = AppPaths.config
            val dns2socks5 = Dns2Socks5Client(context.vpnService, context.context,
                    { HostResolver(context).invoke(it, null) as Array<InetAddress> }, RemoteDns(NetworkUtils.publicHost("8.8.4.4"), 53),
                    InetSocketAddress(if (config.localSocks5Address == "0.0.0.0") "127.0.0.1" else config.localSocks5Address, config.localSocks5Port),
                    InetSocketAddress(if (config.localUSSocks5Address != "0.0.0.0") config.localUSSocks5Address else host1, config.localUSSocks5Port),
                    HostsParser(""),
                    Regex("(^|\\.)googleapis(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?){1,2}$"),
                    context.proxy,
                    context.getHost,
                    context.insertHost,
                    context.logHost);


            // disableAds is set for "bypass-china" and for every route not listed. The other
            // listed routes keep the client's default.
            when (ImportRule.route) {
                "china-list" -> {
                }
                "custom-rules" -> {
                }
                "gfwlist" -> {
                }
                "bypass-china" -> dns2socks5.disableAds = true
                "bypass-lan-china" -> {
                }
                else -> {
                    dns2socks5.disableAds = true
                }
            }


            // Registering the client lets the else branch below find it and switch its proxy on a
            // later connect.
            ProxyNetworkContext.instances[context] = dns2socks5


            // The DNS listener binds to the localDnsAddress and localDnsPort fields of the fresh
            // config.
            val socketAddress = config.localDnsAddress to config.localDnsPort
            val serverSock = DatagramChannel.open();
            // A missing proxy host is tracked as an empty string.
            val timeoutWatcher = QosTracker(dns2socks5.proxy.host
                    ?: "", dns2socks5.proxy.port, 1)
            dns2socks5.qosTracker = timeoutWatcher
            try {
                // If configuring or binding fails, the channel is closed and the error rethrown,
                // so handleConnection reports CONNECT_FAIL and stops.
                serverSock.configureBlocking(false);
                serverSock.socket().reuseAddress = true;
                serverSock.socket().bind(InetSocketAddress(socketAddress.first, socketAddress.second));
            } catch (e: Exception) {
                serverSock.close()
                throw e
            }
            // DnsReceiveJob serves queries on the bound channel inside the client's own scope.
            dns2socks5.launch {
                DnsReceiveJob(dns2socks5, serverSock)
            }

            this.dnsServer = context
        } else {
            // Reconnecting with an existing DNS context only moves it and its client to the new
            // first proxy.
            dnsServer.proxy = proxys[0]
            ProxyNetworkContext.instances[dnsServer]?.proxy = proxys[0]
        }


        if (tcpServer == null) {
            val process = ProxyConfig(this, processPool!!, proxys[0])
            val config = AppPaths.config
            // Builds the main native process's arguments from the first proxy and the local socks
            // address; null host, password and method become empty strings.
            val cmd = arrayListOf(
                    File(process.context.applicationInfo.nativeLibraryDir, "libabcd.so").absolutePath,
                    "-p", process.proxy.port.toString(),
                    "-s", process.proxy.host ?: "",
                    "-k", process.proxy.password ?: "",
                    "-m", process.proxy.method ?: "",
                    "-b", config.localSocks5Address,
                    "-l", config.localSocks5Port.toString(),
                    "-t", "30",
                    "-u",
                    "-S", AppPaths.getAnalyseFile(process.context).absolutePath,
                    "--protect_path", AppPaths.getProtectFile(process.context).absolutePath,
                    "-V",
                    "-D",
                    "--mtu", "1500")
            // Optional flags follow the proxy's settings. When both plugins are on, two
            // --plugin/--plugin-opts pairs are added.
            if (process.proxy.extraOption) {
                cmd.add("-O")
            }
            if (process.proxy.ffPlugin) {
                cmd.add("--plugin")
                cmd.add(File(process.context.applicationInfo.nativeLibraryDir, "libff.so").absolutePath)
                cmd.add("--plugin-opts")
                cmd.add(process.proxy.ffPluginOpts)
            }
            if (process.proxy.vvPlugin) {
                cmd.add("--plugin")
                cmd.add(File(process.context.applicationInfo.nativeLibraryDir, "libvv.so").absolutePath)
                cmd.add("--plugin-opts")
                cmd.add(process.proxy.vvPluginOpts)
            }
            if (process.proxy.pretendHeader) {
                cmd.add("--pretend-header")
            }
            cmd.add("--local-acl")
            // Passes 1 when pass-host mode is on and 0 otherwise.
            cmd.add(if (usePassHost) "1" else "0")
            // Registered in the pool under the name "libabcd.so".
            process.processPool.start("libabcd.so", cmd, process.context, null)
            tcpServer = process
        }

        if (useAclDispatch && tcpServer2 == null) {
            // aclDispatcherProxy!! holds here because handleConnection sets it whenever
            // useAclDispatch is on.
            val process = ProxySession(this, processPool!!, aclDispatcherProxy!!)
            val config = AppPaths.config
            // Same command as above, but bound to the US socks address and port, with -t 60,
            // without --pretend-header, and registered as "libabcd.so2".
            val cmd = arrayListOf(
                    File(process.context.applicationInfo.nativeLibraryDir, "libabcd.so").absolutePath,
                    "-p", process.proxy.port.toString(),
                    "-s", process.proxy.host ?: "",
                    "-k", process.proxy.password ?: "",
                    "-m", process.proxy.method ?: "",
                    "-b", config.localUSSocks5Address,
                    "-l", config.localUSSocks5Port.toString(),
                    "-t", "60",
                    "-u",
                    "-S", AppPaths.getAnalyseFile(process.context).absolutePath,
                    "--protect_path", AppPaths.getProtectFile(process.context).absolutePath,
                    "-V",
                    "-D",
                    "--mtu", "1500")
            if (process.proxy.extraOption) {
                cmd.add("-O")
            }
            if (process.proxy.ffPlugin) {
                cmd.add("--plugin")
                cmd.add(File(process.context.applicationInfo.nativeLibraryDir, "libff.so").absolutePath)
                cmd.add("--plugin-opts")
                cmd.add(process.proxy.ffPluginOpts)
            }
            if (process.proxy.vvPlugin) {
                cmd.add("--plugin")
                cmd.add(File(process.context.applicationInfo.nativeLibraryDir, "libvv.so").absolutePath)
                cmd.add("--plugin-opts")
                cmd.add(process.proxy.vvPluginOpts)
            }
            cmd.add("--local-acl")
            cmd.add((if (usePassHost) 1 else 0).toString())
            process.processPool.start("libabcd.so2", cmd, process.context, null)
            tcpServer2 = process
        }

        if (tun2socksServer == null) {
            // tunfd!! relies on establishVpn having set the descriptor. The server's exit handler
            // stops with the TUN2SOCKS reason.
            tun2socksServer = Tun2SocksServer(this, processPool!!, tunfd!!) { stopVpn(STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS) }.apply { start() }
        }

        if (dnsGuard == null) {
            // The guard starts only when the first 11 hex characters of
            // NetworkUtils.md5(packageName) match one of three fixed values, compared ignoring
            // case.
            if (!NetworkUtils.md5(packageName).take(11).equals("3db5097136d", true)
                    && !NetworkUtils.md5(packageName).take(11).equals("b952df3e90f", true)
                    && !NetworkUtils.md5(packageName).take(11).equals("bbc454b31d5", true)) {
                // Returning here skips only the guard, since every other step has already run.
                return
            }
            val guard = QosGuard(this, proxys[0])

            // The guard's four values are passed on positionally to updateProxyQuality.
            val onQosGuardFail = { failed: Float, success: Float, speed: Float, probe: Boolean ->
                updateProxyQuality(failed, success, speed, probe)
            }
            // The job is kept on guard.scope so the guard can be cancelled with it.
            guard.scope = GlobalScope.launch(Dispatchers.IO) {
                guard.start(onQosGuardFail)
            }
            dnsGuard = guard
        }

    }

    suspend fun testDnsQos(proxy: Proxy?, dispatcher: CoroutineDispatcherWrapper, init: CoroutineDispatcher, protect_path: File): Pair<List<Float>, HashMap<String, String>?> {
        // A null proxy gets a fixed five-value list and no host map, without any network test.
        if (proxy == null) {
            return Pair(listOf(1.0f, 1.0f, 1.0f, -1.0f, 2.0f), null)
        }
        return ProxyQosServer(this, proxy, dispatcher, init, protect_path).testQos()
    }

    suspend fun testPing(proxy: Proxy?): Int {
        // A null proxy yields -1 without pinging.
        if (proxy == null) {
            return -1
        }

        return LocalPingServer(this, proxy).ping()
    }

    /**
     * Tests every proxy concurrently on qosDispatcher, may fill GoogleHosts.hostCache from the
     * results, and broadcasts the non-ads results under the key e (or "").
     */
    fun startQosTest(e: String?, ps: List<Proxy>?) {
        var qosList: List<ProxyQos> = emptyList()

        GlobalScope.launch(qosDispatcher) {

            //add the preload google hosts into it
            val connectedHosts = getPreloadAdsDomain();
            // The preload domains replace googleDomains only when the subclass returns any.
            if (connectedHosts.isNotEmpty()) {
                GoogleHosts.googleDomains.clear();
                GoogleHosts.googleDomains.addAll(connectedHosts);
            }
            // Double-checked under the AppPaths class lock, so concurrent tests create the protect
            // file object only once.
            if (AppPaths.qosProtectFile == null) {
                synchronized(AppPaths::class.java) {
                    if (AppPaths.qosProtectFile == null) {
                        val file = File(NetworkUtils.getNoBackupDir(this@BaseVpnService), "protect_path2")
                        AppPaths.qosProtectFile = file
                        val pP = file.parentFile
                        if (pP == null || !pP.exists()) {
                            val parentProcessFile = file.parentFile
                            if (parentProcessFile != null && !parentProcessFile.exists()) {
                                if (file.parentFile?.mkdirs() != true) {
                                    // Thrown inside the launched coroutine, so the test ends
                                    // before any result is broadcast.
                                    throw IOException("Can't crate file in ${file.absolutePath}")
                                }
                            }
                        }
                    }
                }
            }

            val qosProtectPath = AppPaths.qosProtectFile!!
            val safeQosContext = CoroutineDispatcherWrapper(qosDispatcher);
            val worker = LightweightProtectWorker(this@BaseVpnService, qosProtectPath)
            // The protect worker runs on its own dispatcher while the probes run.
            worker.job = GlobalScope.launch(worker.dispatcher) {
                LightweightProtectWorkerStartJob(worker)()
            }

            // Every proxy gets its own async probe. With useNewAdsServer false, adsServer proxies
            // are left out; a null list gives no probes.
            val deferreds = ps?.filter {
                useNewAdsServer || !it.adsServer
            }?.map {
                async {
                    StartQosTestResult(this@BaseVpnService, it, safeQosContext, qosProtectPath).invoke(this)
                }
            }


            // An exception from any probe fails awaitAll and ends the whole test.
            val ms = deferreds?.awaitAll() ?: emptyList()

            // Waits until the wrapped dispatcher reports that its queued work has finished.
            safeQosContext.finish(qosDispatcher).join()


            // The running flag is cleared first, then one byte is written to the worker's unix
            // socket; connection failures are ignored.
            worker.running.set(false);
            try {
                LocalSocket(LocalSocket.SOCKET_STREAM).use {
                    it.connect(LocalSocketAddress(worker.unixSocketPath.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
                    it.outputStream.write(0)
                }
            } catch (t: Exception) {

            }
            // Waits for the worker's job to close before the results are used.
            GlobalScope.launch(qosDispatcher) {
                worker.awaitJobClose()
            }.join()

            Random.nextInt(3)

            val mapCache = HashMap<String, String>()
            // Results are sorted by QosResultComparator and only country "us" is kept. Host-to-IP
            // maps are merged so the first result in sorted order wins for each host.
            ms.sortedWith(QosResultComparator()).filter { it.second.country?.toLowerCase() == "us" }.forEach { result ->
                (result.third as HashMap<String, String>?)?.entries?.forEach {
                    if (mapCache[it.key] == null) {
                        mapCache[it.key] = it.value
                    }
                }
            }

            val mapCacheSize = mapCache.size
            // Example: with 3 googleDomains, a merged map of 3 hosts and an empty hostCache, the
            // cache is filled; with only 2 merged hosts, nothing changes.
            if (mapCacheSize == GoogleHosts.googleDomains.size && GoogleHosts.hostCache.size != GoogleHosts.googleDomains.size) {
                for (host in mapCache.keys) {
                    val ip = mapCache[host] ?: continue
                    val ipList = listOf(ip)
                    if (GoogleHosts.hostCache[host] == null) {
                        GoogleHosts.hostCache[host] = ConcurrentSkipListSet<String>()
                    }
                    GoogleHosts.hostCache[host]?.addAll(ipList)
                }
            }

            // Ads-server proxies are tested but left out of the broadcast list.
            qosList = ms.filter {
                !it.first.adsServer
            }.map { it.second }
            this@BaseVpnService.onQosGet(e ?: "", qosList)
        }

    }

    /**
     * The parameter order here matches showNeed2FixVPN's failed, success, speed, probe order.
     */
    private fun updateProxyQuality(suc: Float, proxy: Float, speed: Float, noscan: Boolean) {
        showNeed2FixVPN(suc, proxy, speed, noscan);
    }

    open fun onRunningStateUpdate(state: Int) {
        // Runs on `single`, so state updates and their broadcasts happen in submission order;
        // DISCONNECTING is always delivered before STOPPED.
        GlobalScope.launch(single) {
            this@BaseVpnService.state = state;
            var size = 0
            try {
                // If beginBroadcast throws, size stays 0 and no callback is called.
                size = callbacks.beginBroadcast()
            } catch (throwable: Exception) {
            }
            var index = 0
            size.let {
                while (index < it) {
                    callbacks.getBroadcastItem(index++)?.apply {
                        try {
                            onStateChanged(state)
                        } catch (e: DeadObjectException) {
                            // A dead callback is only recorded here, then unregistered by
                            // safeRemoteCallbacks before finishBroadcast.
                            deadCallbacks.add(this)
                        } catch (e: Exception) {
                        }
                    }
                }

            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (throwable: Exception) {
            }
        }


    }

    /**
     * Each entry is removed in finally, so the loop always ends even when unregister throws.
     */
    private fun safeRemoteCallbacks() {
        var c = deadCallbacks.firstOrNull()
        while (c != null) {
            try {
                callbacks.unregister(c)
            } catch (t: Exception) {
            } finally {
                deadCallbacks.remove(c)
                c = deadCallbacks.firstOrNull()
            }
        }
    }

    open fun onQosGet(key: String, qos: List<ProxyQos>) {
        // Same broadcast pattern as onRunningStateUpdate, delivering the QoS list under the given
        // key.
        GlobalScope.launch(single) {
            this@BaseVpnService.state = this@BaseVpnService.state
            var index = 0
            val size = try {
                callbacks.beginBroadcast()
            } catch (throwable: Exception) {
                0
            }
            if (size > 0) {
                while (index < size) {
                    callbacks.getBroadcastItem(index++)?.apply {
                        try {
                            reportProxyQos(key, qos)
                        } catch (e: DeadObjectException) {
                            deadCallbacks.add(this)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (throwable: Exception) {
            }
        }
    }


    private fun onConnectionFinished(traffic: Traffic?, proxyIp: Proxy?, time: Long, reason: Int) {
        // Reports the final traffic, proxy, elapsed time and stop reason; stopVpn calls this after
        // STOPPED.
        GlobalScope.launch(single) {
            var index = 0
            val size = try {
                callbacks.beginBroadcast()
            } catch (throwable: Exception) {
                0
            }
            if (size > 0) {
                while (index < size) {
                    callbacks.getBroadcastItem(index++)?.apply {
                        try {
                            reportTraffic(traffic, proxyIp, reason, time)
                        } catch (e: DeadObjectException) {
                            deadCallbacks.add(this)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (throwable: Exception) {
            }
        }

    }

    private fun updateTraffic(traffic: Traffic?, proxyIp: Proxy?, time: Long) {
        // Sends periodic traffic with the current proxy; requestOtherPageUpdate triggers it.
        GlobalScope.launch(single) {
            var index = 0
            val size = try {
                callbacks.beginBroadcast()
            } catch (throwable: Exception) {
                0
            }
            if (size > 0) {
                while (index < size) {
                    callbacks.getBroadcastItem(index++)?.apply {
                        try {
                            reportProxyTraffic(traffic, proxyIp, time)
                        } catch (e: DeadObjectException) {
                            deadCallbacks.add(this)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (throwable: Exception) {
            }
        }
    }

    private fun updateTrafficLog(traffic: Traffic?, time: Long, reason: Int) {
        // Sends realTimeTrafficLog along with the given traffic and reason.
        GlobalScope.launch(single) {
            var index = 0
            val size = try {
                callbacks.beginBroadcast()
            } catch (throwable: Exception) {
                0
            }
            if (size > 0) {
                while (index < size) {
                    callbacks.getBroadcastItem(index++)?.apply {
                        try {
                            reportRealTimeTraffic(traffic, realTimeTrafficLog, time, reason)
                        } catch (e: DeadObjectException) {
                            deadCallbacks.add(this)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (throwable: Exception) {
            }
        }
    }

    fun requestOtherPageUpdate(traffic: Traffic?) {
        // The time is requestTime(), in milliseconds since the last successful connect.
        updateTraffic(traffic, currentProxy, requestTime())
    }

    fun updateRealtimeTrafficLog(reason: Int) {
        // With no traffic monitor, the traffic sent is null.
        val trafficRecord = requestTraffic()
        updateTrafficLog(trafficRecord?.first, requestTime(), reason)
    }


    fun logCount(source: String) {
        // Forwards the source string to every listener's onMessage.
        GlobalScope.launch(single) {
            var index = 0
            val size = try {
                callbacks.beginBroadcast()
            } catch (throwable: Exception) {
                0
            }
            if (size > 0) {
                while (index < size) {
                    callbacks.getBroadcastItem(index++)?.apply {
                        try {
                            onMessage(source)
                        } catch (e: DeadObjectException) {
                            deadCallbacks.add(this)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (throwable: Exception) {
            }
        }
    }

    private fun logHost(host: String) {
        // Passed to ProxyNetworkContext as its logHost callback; each host is forwarded to every
        // listener's onEvent.
        GlobalScope.launch(single) {
            var index = 0
            val size = try {
                callbacks.beginBroadcast()
            } catch (throwable: Exception) {
                0
            }
            if (size > 0) {
                while (index < size) {
                    callbacks.getBroadcastItem(index++)?.apply {
                        try {
                            onEvent(host);
                        } catch (e: DeadObjectException) {
                            deadCallbacks.add(this)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (throwable: Exception) {
            }
        }
    }

    /**
     * Kills background processes of other installed VPN apps, then briefly establishes and closes
     * its own "replace" session, which takes the VPN slot away from them.
     */
    fun replaceOtherVpn() {
        GlobalScope.launch(bgDispatchers) {
            try {
                System.currentTimeMillis()
                val installedApplications = packageManager.getInstalledApplications(0)
                val vpnApps = ArrayList<String>()
                for (info in installedApplications) {
                    // System apps are skipped. A non-system app counts as a VPN app when one of
                    // its services requires BIND_VPN_SERVICE.
                    if ((info.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                        val packageInfo = packageManager.getPackageInfo(info.packageName, PackageManager.GET_SERVICES)
                        val services = packageInfo?.services
                        if (services != null && services.asList().any {
                                    it?.permission?.contains("android.permission.BIND_VPN_SERVICE") == true
                                }) {
                            vpnApps.add(info.packageName)
                        }
                    }
                }
                val manager = getSystemService("activity") as ActivityManager
                // The own package is excluded. Any failure during the scan skips the remaining
                // kills but not the steps below.
                vpnApps.filter { it != packageName }.forEach {
                    manager.killBackgroundProcesses(it)
                }
            } catch (e: Exception) {
            }
            val builder = Builder()
            try {
                // A failure while configuring is ignored, and establish is still tried.
                builder.setSession("replace").setMtu(1500).allowBypass()
                        .setConfigureIntent(mConfigureIntent!!)
                        .addAddress(AppPaths.config.vpnNormalAddress, 32).addRoute("0.0.0.0", 0)
            } catch (e: Exception) {
            }
            try {
                val startTime = System.currentTimeMillis()
                val descriptor = builder.establish()
                withContext(Dispatchers.IO) {
                    // The descriptor is closed right away; the session exists only long enough to
                    // take over.
                    ReplaceOtherVpnCloseDescriptor(descriptor)(this)
                }
                onRunningStateUpdate(RUNNING_STATE_REPLACE_SUCCESS)
            } catch (e: Exception) {
                onRunningStateUpdate(RUNNING_STATE_REPLACE_FAIL)
            }
            // STOPPED follows both outcomes, so clients end in the stopped state.
            onRunningStateUpdate(RUNNING_STATE_STOPPED)
            GlobalScope.launch(Dispatchers.Main) {
                ReplaceOtherVpnShowNotification(this@BaseVpnService)(this)
            }
        }
    }

    fun requestProxyCountry(): String {
        // "?" means no proxy has been connected yet.
        return (currentProxy?.country) ?: "?"
    }

    fun requestTraffic(): Pair<Traffic, Boolean>? {
        // Null when no traffic monitor is running.
        return trafficMonitor?.computeSpeed()
    }

    val proxyGruopId: Int
        get() = (currentProxy?.groupId) ?: -1


    /**
     * Both host methods are handed to ProxyNetworkContext and Dns2Socks5Client as callbacks.
     */
    abstract fun insertHost(key: String, value: String, traffic: List<String>)

    abstract fun getHost(ipAddress: String, type: String): List<String>?

    abstract fun getPreloadAdsDomain(): List<String>

    fun isPremiumServer(): Boolean {
        return (currentProxy?.premium) ?: false
    }

    fun requestTime(): Long {
        // Milliseconds since the last successful connect, or since the service was created if none
        // has happened yet.
        return System.currentTimeMillis() - vpnConsumedTime.get()
    }


    /**
     * Binder handed to the client bound with the custom action. Most calls are either started on
     * Main and return at once, or edit the host lists gated by the mode flags.
     */
    inner class VpnBinder : VpnServiceInterface.Stub() {
        val service: BaseVpnService
            get() = this@BaseVpnService


        /**
         * Only in bypass mode does this clear the bypass hosts, move domains from status 2 to 3
         * and from 1 to 0, set remove mode 0, send the domains and return true. Otherwise it
         * changes nothing and returns false.
         */
        override fun isRunning(): Boolean {
            return if (useBypassHost) {
                BypassOrPassList.getInstance().hosts.clear();
                DomainRegistry.domains.filter {
                    it.status == 2
                }.apply {
                    forEach {
                        it.status = 3
                    };
                }


                DomainRegistry.domains.filter {
                    it.status == 1
                }.apply {
                    forEach {
                        it.status = 0
                    };
                }
                DomainRegistry.setRemoveMode(0);
                DomainRegistry.trySendDomainsToLocal(true)
                true
            } else {
                false
            }
        }

        fun addResolvedHost(host: String?, ip: List<String>?) {
            // A null host, or a null or empty IP list, is ignored; otherwise the IPs are added to
            // that host's set.
            if (host == null || ip == null || ip.isEmpty()) {
                return
            }
            val cus = CustomDnsList.getInstance();
            if (cus.domainIps[host] == null) {
                cus.domainIps[host] = ConcurrentSkipListSet<String>();
            }
            cus.domainIps[host]?.addAll(ip);

        }

        fun invokeBlocking(proxy_host_mode: Int, host: MutableList<String>?): Boolean {
            // Blocks the binder thread until the coroutine finishes on the main thread, so a call
            // from the main thread itself would never return.
            return runBlocking(Dispatchers.Main) {
                SwitchHostModeCoroutine(proxy_host_mode, this@VpnBinder, host ?: listOf(), this@BaseVpnService)(this)
            }
        }

        override fun getStatus(): Int {
            // This may lag a state just requested, because state is written by the queued
            // broadcast job.
            return this@BaseVpnService.state;
        }

        fun addBypassHostList(strings: List<String>?) : Boolean{
            // Returns false without effect unless bypass mode is on. Each host is passed to
            // removeHost with type 1.
            if (!useBypassHost){
                return false;
            }
            if (strings != null) {
                for (value in strings) {
                    BypassOrPassList.getInstance().removeHost(value, 1);
                }
            }
            return true
        }

        fun addBypassHost(host: String?): Boolean {
            // Same as addBypassHostList for a single host; a null host still returns true.
            if (!useBypassHost){
                return false;
            }
            host?.apply {
                BypassOrPassList.getInstance().removeHost(this, 1);
            }
            return true
        }

        override fun setVpnMode(modes: Int) {
            // Starts StopVpnCoroutine on Main and returns without waiting.
            GlobalScope.launch(Dispatchers.Main) {
                StopVpnCoroutine(modes, this@BaseVpnService).run()
            }
        }

        fun applyVpnSettings(overWifi: Boolean, bypassLine: Boolean) {
            // Starts SmoothCastingCoroutine on Main and returns without waiting.
            GlobalScope.launch(Dispatchers.Main) {
                SmoothCastingCoroutine(overWifi, this@BaseVpnService, bypassLine).run()
            }
        }

        fun pingProxy(proxy: Proxy?): Int {
            // Blocks the caller until the ping finishes; a null proxy returns -1.
            return runBlocking {
                proxy?.let { GetPingCoroutine(it, this@BaseVpnService)(this) as Int } ?: -1
            }
        }

        override fun setAdsEnabled(enable: Boolean) {
            // Starts ChangeVpnNotificationCoroutine on Main with this binder.
            GlobalScope.launch(Dispatchers.Main) {
                ChangeVpnNotificationCoroutine(enable, this@BaseVpnService, this@VpnBinder).run()
            }
        }

        override fun registerCallback(callback: VpnServiceCallback?) {
            // Registered listeners receive every later broadcast until they die or onDestroy
            // replaces the list.
            callbacks.register(callback);
        }


        override fun stopVpn2() {
            // Starts ReplaceOtherVpnCoroutine on Main.
            GlobalScope.launch(Dispatchers.Main) {
                ReplaceOtherVpnCoroutine(this@BaseVpnService).run()
            }
        }


        fun addPassHosts(host: List<String>?, ts: Int): Boolean {
            //add pass list and commit
            if (!usePassHost){
                // Only in pass-host mode: each host is added with type 2, its matching domains are
                // started, and the domains are sent with ts even when host is null.
                return false;
            }
            host?.apply {
                forEach {
                    BypassOrPassList.getInstance().addHost(it, 2)
                    DomainRegistry.findDomainsByHost(it).run {
                        forEach {
                            DomainRegistry.tryStartDomain(it)
                        }
                    }
                }
            }

            DomainRegistry.trySendDomainsToLocal(true, ts)
            return true
        }


        override fun updateRules(p: MutableList<String>?, startResolve: MutableList<String>?, restart: Boolean) {
            // A null p becomes an empty list before ChangeProxyAppsCoroutine starts.
            GlobalScope.launch(Dispatchers.Main) {
                ChangeProxyAppsCoroutine(startResolve, p ?: listOf(), restart, this@BaseVpnService).run()
            }
        }

        override fun startQosTest2(url: String?, fakePing: MutableList<Proxy>?) {
            // Runs the QoS test asynchronously and returns at once.
            startQosTest(url, fakePing)
        }

        override fun reportTrafficLog(log: RealTimeTrafficLog?, ps: MutableList<Proxy>?, white: Boolean, hc: ProxyHostConfig?) {
            // Starts ConnectVpnCoroutine on Main with the proxy list, which defaults to empty.
            GlobalScope.launch(Dispatchers.Main) {
                ConnectVpnCoroutine(log, hc, white, this@BaseVpnService, this@VpnBinder, ps ?: listOf()).run()
            }
        }

        fun removePassHost(host: String?): Boolean {
            // Gated by bypass mode. The host is added with type 1, and the domains are sent only
            // when at least one matching domain started.
            if (!useBypassHost){
                return false;
            }
            host?.apply {
                BypassOrPassList.getInstance().addHost(host, 1);
                DomainRegistry.findDomainsByHost(this).run {
                    var removed = false
                    forEach {
                        if (DomainRegistry.tryStartDomain(it)) {
                            removed = true
                        }
                    }
                    if (removed) {
                        DomainRegistry.trySendDomainsToLocal();
                    }
                }
            }
            return true
        }

        fun clearPassHosts(): Boolean {
            // Only in pass-host mode: clears all hosts, sets remove mode 1 and sends the domains.
            if (!usePassHost){
                return false;
            }
            BypassOrPassList.getInstance().hosts.clear();
            DomainRegistry.setRemoveMode(1);
            DomainRegistry.trySendDomainsToLocal(true);
            return true
        }

        fun addBypassHosts(host: List<String>?, ts: Int): Boolean {
            // Bypass counterpart of addPassHosts, adding hosts with type 1.
            if (!useBypassHost){
                return false;
            }
            host?.apply {
                forEach {
                    BypassOrPassList.getInstance().addHost(it, 1)
                    DomainRegistry.findDomainsByHost(it).run {
                        forEach {
                            DomainRegistry.tryStartDomain(it);

                        }
                    }
                }
            }
            DomainRegistry.trySendDomainsToLocal(true, ts)
            return true
        }

        /**
         * Matching uses substring containment, so "le.com" also resets domains whose host is
         * "example.com". Domain status moves from 2 to 3 and from 1 to 0.
         */
        fun replacePassHosts(host: List<String>?): Boolean {
            if (!usePassHost){
                return false;
            }
            if (host != null) {
                for (h in host) {
                    BypassOrPassList.getInstance().removeHost(h, 2)
                    DomainRegistry.domains.filter {
                        it.status == 2 && it.host.contains(h)
                    }.apply {
                        forEach {
                            it.status = 3
                        };
                    }
                    DomainRegistry.domains.filter {
                        it.status == 1 && it.host.contains(h)
                    }.apply {
                        forEach {
                            it.status = 0
                        };
                    }
                }
            }
            DomainRegistry.setRemoveMode(0);
            DomainRegistry.trySendDomainsToLocal(true)
            return true

        }

    }
}
