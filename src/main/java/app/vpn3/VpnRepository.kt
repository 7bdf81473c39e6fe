package app.vpn3

import app.connection.AppConfigStore
import app.analysis.BuryingPoint
import app.analysis.DisconnectEndTask
import app.carrier.Memory
import com.miderex.core.analyse.Traffic
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.core.model.RealTimeTrafficLog
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.exposed.model.Server
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.vpn2.NoOpCallback

class VpnRepository {

    class RunningStateListener(private val repository: VpnRepository) : NoOpCallback() {

        override fun onMessage(s: String?) {
        }

        override fun onRunningStateChange(i: Int) {
            // Channel offers happen on the main thread, in the order the callbacks arrive.
            GlobalScope.launch(Dispatchers.Main) {
                when (i) {
                    0 -> {
                        repository.bypassChanged.set(false)
                        repository.disconnectChannel.offer(true)
                    }

                    6 -> {
                        repository.bypassChanged.set(false)
                        repository.statusChannel.offer(false)
                    }

                    2 -> {
                        repository.connectChannel.offer(true)
                        // The channel is cleared before the new signal is offered, so a consumer
                        // cannot read an older signal ahead of this one.
                        repository.qosChannel.clear()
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

        override fun onConnectionClosed(
            traffic: Traffic?,
            proxy: Proxy?,
            selectTraffic: Int,
            time: Long,
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                BuryingPoint.launch(block = DisconnectEndTask(traffic, selectTraffic))
                // Listeners are notified from a second coroutine queued on Main, so they run after
                // the outer one has started the analytics task.
                GlobalScope.launch(Dispatchers.Main) {
                    for (vpnListener in repository.statusListeners) {
                        vpnListener.onTrafficLog(
                            traffic?.upload,
                            traffic?.download,
                            traffic?.totalUpload,
                            traffic?.totalDownload,
                            proxy?.name(),
                            proxy?.port,
                            proxy?.host,
                            proxy?.protocol,
                            proxy?.enabled,
                            // every code in the 30s is reported as 3
                            selectTraffic.let {
                                // Worked example: 34 / 10 = 3, so 3 is reported; 27 / 10 = 2, so
                                // 27 stays; 300 / 10 = 30, so 300 stays. Integer division
                                // truncates toward zero, so -34 gives -3 and stays -34.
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
            // This reset runs on the callback thread before the queued Main coroutine reaches the
            // listeners.
            repository.bypassChanged.set(false)
        }

        override fun onTrafficUpdate(
            traffic: Traffic?,
            proxy: Proxy?,
            time: Long,
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                for (vpnListener in repository.statusListeners) {
                    vpnListener.onProxyTrafficLog(
                        traffic?.upload,
                        traffic?.download,
                        proxy?.name(),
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
            // Results with a null name, a null list or an empty list are dropped.
            proxyName ?: return
            proxyQos ?: return
            if (proxyQos.isNotEmpty()) {
                // Only the first query with a matching name gets the result. With no match, or a
                // null channel, the result is dropped.
                val qosQuery = repository.qosQueries.find { it.first == proxyName }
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
            // apply() writes to disk asynchronously, while the commit() below writes synchronously
            // on the calling thread.
            Memory.instance!!.preferences.edit().putString("UserSelectProxy", AppConfigStore.gson.toJson(node.first)).apply()
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            Memory.instance!!.preferences.edit().putString("UserSelectServer2", AppConfigStore.gson.toJson(node.second)).commit()
        }
    }

    /**
     * Passes listeners only the first server of the chosen city.
     */
    class ServerSelectionNotifier(private val repository: VpnRepository, private val node: Triple<Proxy, CityWithOneServerVo, ServersList.Server>) {

        fun invokeSuspend() {
            for (vpnListener in repository.statusListeners) {
                vpnListener.onServerSelected(
                    Server(
                        node.second.cityId,
                        node.second.cityName,
                        node.second.nation,
                        node.second.abbreviation,
                        node.second.isPremium,
                        node.second.serversList?.firstOrNull()?.serverId ?: -1,
                        node.second.serversList?.firstOrNull()?.config,
                        node.second.serversList?.firstOrNull()?.rating,
                        node.second.groupId,
                    )
                )
            }
        }
    }

    class AwaitReplaceResult(private val repository: VpnRepository) {

        suspend fun invokeSuspend(): Boolean {
            // Suspends until state 5 sends true or state 6 sends false.
            return repository.statusChannel.receive()
        }
    }

    class AwaitStartVpnResult(private val repository: VpnRepository) {

        suspend fun invokeSuspend(): Boolean {
            // Suspends until state 2 sends true or state 4 sends false.
            return repository.connectChannel.receive()
        }
    }
}
