/*
 * Runs one VPN connection attempt for VpnRepository. It claims the repository's stopping flag and
 * logs analytics. It then refreshes config through initAsync, checks VPN permission, replaces the
 * client, picks a server by the configured strategy, applies per-app proxy lists, launches
 * connectVpn and waits for the start result. Each failing stage ends with stopVpnServiceInternal
 * and its own code (10, 11, 8, 5 or 3), some after broadcasting ACTION_VPN_FAIL. On success it
 * stores the incremented connect count, clears stopping, sets bypassChanged and broadcasts the
 * success actions.
 */
package app.vpn3

import android.content.Context
import android.net.VpnService
import com.miderex.core.model.Proxy
import com.miderex.core.model.RealTimeTrafficLog
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import app.analysis.AnalysisRepository
import app.analysis.BuryingPoint
import app.analysis.BuryingPointSuccessJob
import app.analysis.CityIdTask
import app.analysis.ConnectCountTask
import app.analysis.EstablishServiceFailTask
import app.analysis.fetchServersFailTask
import app.analysis.onConfigTimeStampTask
import app.analysis.onConnectStartEndTask
import app.analysis.startTask
import app.analysis.TriesJob
import app.analysis.VpsIdJob
import app.carrier.Memory
import app.connection.AppConfigStore
import app.connection.connectVpn
import app.connection.ConnectingResultCoroutine
import app.connection.ConnectionRepository
import app.connection2.ConnectionUtil
import app.vpn.control.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StartVpnServiceCoroutine(
    private val outer: VpnRepository,
    val context: Context,
) {
    suspend fun invokeSuspend() {
        System.currentTimeMillis()
        // compareAndSet lets only one caller through, so a second concurrent call returns at once.
        // In the code below, the flag is reset only on the success path.
        if (!outer.stopping.compareAndSet(false, true)) {
            // a connection attempt is already running; wait for its result
            return
        }
        startTask()
        val connectCount = AppConfigStore.connectCount
        BuryingPoint.instance.launch { ConnectCountTask(connectCount).run() }
        val appConfig0 = AppConfigStore.getAllServers()
        // The config timestamp is 0 when no server list is stored.
        val timeStamp0: Long = appConfig0?.time ?: 0L
        onConfigTimeStampTask(timeStamp0)
        onConnectStartEndTask()
        outer.sendVpnAction("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
        var fetchConfig1 = outer.initAsync()
        // A false result from initAsync ends the attempt with code 10 before any permission or
        // server work.
        val fetchConfig2: Boolean = fetchConfig1.await()
        if (!fetchConfig2)
            return run {
                outer.stopVpnServiceInternal(context, 10)
            }
        var z = false
        try {
            // VpnService.prepare returns null when VPN permission is already granted. An exception
            // counts as not granted.
            val prepareNullable = VpnService.prepare(context.applicationContext)
            z = prepareNullable == null
        } catch (e2: Exception) {
            z = false
        }
        if (!z) {
            // VPN permission missing: let the callback request it and wait for the answer
            if (outer.actionCallback != null) {
                outer.actionCallback?.let {
                    // Dropping any stale value first makes the receive below wait for an answer to
                    // this request, not an earlier one.
                    outer.errorChannel.poll()
                    outer.actionCallback!!.observeStatus(outer.errorChannel)
                }
            }
            outer.errorChannel.poll()
            // A false answer, meaning permission was refused, stops with code 11.
            if (!outer.errorChannel.receive()) {
                return run {
                    outer.stopVpnServiceInternal(context, 11)
                }
            }
        }
        outer.shutdownClient(context)
        // NonCancellable keeps the wait for the client replacement running even if the calling
        // coroutine is cancelled, so the result is always read.
        val shuResult = withContext(NonCancellable) { VpnRepository.AwaitReplaceResult(outer).invokeSuspend() }
        if (!shuResult) {
            outer.sendVpnAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
            return run {
                outer.stopVpnServiceInternal(context, 8)
            }
        }
        outer.sendVpnAction("com.miderex.vpnsdk.ACTION_FETCH_SERVERS")
        val selectedServerResult: Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>?
        val noListConfig = AppConfigStore.getConnectionConfig()
        // Every strategy other than 9, including a missing config, picks a server here. Strategy 9
        // uses the quick-connect server below.
        if (noListConfig == null || noListConfig.connectStrategy != 9) {
            val connectConfig =  AppConfigStore.getConnectionConfig()
            val instance = AnalysisRepository.Companion
            val enabledRealTime = instance.getInstance().getConnectionOverviewLogger()
            enabledRealTime?.startTime = System.currentTimeMillis()
            val halfSelectedServer: Pair<Int, Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>?> =
                ConnectionUtil.pickValidServer(connectConfig, 10000L)
            // A first value of 2 means pickValidServer already found a server, which is used
            // directly. Any other value falls back to connectingAsync2 on the repository
            // dispatcher.
            if (halfSelectedServer.first != 2) {
                selectedServerResult = ConnectionRepository.getInstance().connectingAsync2(outer.dispatcher).await()
            } else {
                // Maps the connect strategy to the analytics state passed to BuryingPoint.auto.
                // For example, strategy 3 gives 0, strategy 10 gives 7, and a null or unlisted
                // strategy gives 3.
                val state = when (connectConfig?.connectStrategy) {
                    4 -> 4
                    3 -> 0
                    2 -> 6
                    10 -> 7
                    1 -> 1
                    else -> 3
                }
                BuryingPoint.instance.auto(state)
                // Missing city or server data is logged as -1.
                val cityId = halfSelectedServer.second?.second?.cityId ?: -1
                val serverId = halfSelectedServer.second?.third?.serverId ?: -1
                BuryingPoint.instance.launch { CityIdTask(cityId).run() }
                BuryingPoint.instance.launch { VpsIdJob(serverId)() }
                selectedServerResult = halfSelectedServer.second
            }
        } else {
            // strategy 9: connect straight to the configured quick-connect server
            ConnectionRepository.getInstance()
            val quickConnectConfig = AppConfigStore.getConnectionConfig()?.quickConnectServer
            // Without a quick-connect server the result is null, which the check below turns into
            // a failure with code 5.
            selectedServerResult = if (quickConnectConfig == null) {
                null
            } else {
                val quickServer = ServersList.Server(
                    quickConnectConfig.serverId,
                    quickConnectConfig.config,
                    null,
                    quickConnectConfig.rating
                )
                withContext(Dispatchers.IO) { ConnectingResultCoroutine(quickServer, context, quickConnectConfig)() }
            }
        }
        // A missing result or a result without a proxy counts as a server fetch failure.
        if (selectedServerResult == null || selectedServerResult.first == null) {
            fetchServersFailTask()
            outer.sendVpnAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
            outer.stopVpnServiceInternal(context, 5)
            return
        }
        outer.currentServer = selectedServerResult.second
        outer.sendVpnAction("com.miderex.vpnsdk.ACTION_ESTABLISH_SERVICE")
        BuryingPoint.instance.step(500)
        GlobalScope.launch { VpnRepository.SaveSelectedProxy(selectedServerResult as Triple<Proxy, CityWithOneServerVo, ServersList.Server>).invokeSuspend() }
        // With strategy 2 the denied list is passed and the boolean is false. Otherwise the
        // allowed list is passed with true. A null list becomes an empty one.
        val allCheck = VpnManager.connectStrategy == 2
        val stringSet: List<String>? = if (allCheck) memory().deniedCodes else memory().allowedCodes
        outer.changeVpnProxySetting(context, stringSet?.toList() ?: listOf(), !allCheck, false)
        val deleteInstance = AnalysisRepository.getInstance().getNetworkStateLogger()
        var showStatusMsgTime: RealTimeTrafficLog? = null
        // Ending the network state logger yields the traffic log that is handed to connectVpn.
        if (deleteInstance != null) {
            deleteInstance.onEndAction()
            showStatusMsgTime = deleteInstance.trafficLog
        }
        val proxyList: MutableList<Proxy> = mutableListOf()
        selectedServerResult.first?.let { proxyList.add(it) }
        val notificationId: Int = memory().preferences.getInt("enableNotification", 0)
        // True for every value except 1. For example, 0 gives true, 1 gives false and 2 gives
        // true.
        val enableSystemNoti: Boolean = notificationId == 0 || notificationId != 1
        // connectVpn runs in its own coroutine. Its outcome is read back through
        // AwaitStartVpnResult on the next line.
        GlobalScope.launch(outer.dispatcher) { outer.connectVpn(showStatusMsgTime, proxyList, enableSystemNoti) }
        val shuStart = withContext(NonCancellable) { VpnRepository.AwaitStartVpnResult(outer).invokeSuspend() }
        if (shuStart) {
            BuryingPoint.instance.launch { TriesJob() }
            BuryingPoint.instance.launch { BuryingPointSuccessJob() }
            // For example, a stored count of 4 becomes 5 in both AppConfigStore and the
            // "ConnectCount" preference.
            val startTimesPlus = startTimesPlus()
            if (AppConfigStore.connectCount != startTimesPlus) {
                AppConfigStore.connectCount = startTimesPlus
                val edit = memory().preferences.edit()
                edit?.putInt("ConnectCount", startTimesPlus)?.apply()
            }
            outer.stopping.set(false)
            outer.bypassChanged.set(true)
            outer.sendVpnAction("com.miderex.vpnsdk.ACTION_VPN_SUCCESS_SHOW_ADS")
            outer.sendVpnAction("com.miderex.vpnsdk.ACTION_VPN_SUCCESS")
            outer.actionCallback?.disconnect()
            GlobalScope.launch(Dispatchers.Main) { VpnRepository.ServerSelectionNotifier(outer, selectedServerResult as Triple<Proxy, CityWithOneServerVo, ServersList.Server>).invokeSuspend() }
            return
        }
        BuryingPoint.instance.launch { EstablishServiceFailTask().run() }
        outer.sendVpnAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
        // Reached only when the service failed to start.
        outer.stopVpnServiceInternal(context, 3)
    }

    /**
     * Creates the shared Memory instance lazily, with a second null check inside the lock so that
     * concurrent callers create only one.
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

    private fun startTimesPlus(): Int {
        return AppConfigStore.connectCount + 1
    }
}
