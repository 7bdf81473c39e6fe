/*
 * Shuts down the VPN's components one after another. Most components get a stop flag set first,
 * and their close work is then launched without waiting for it. The DNS guard step and the tun
 * close are the only steps awaited. Notification cleanup follows, and onShot is cleared last.
 */
package app.vpn2

import android.app.NotificationManager
import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import app.config.AppPaths
import app.dns.ClearExpiredJob
import app.dns.DnsServerStopJob
import app.dns.DomainRegistry
import app.guard.pool.ProcessPoolCloser
import app.proxy.MyPacketDispatcherCloseJob
import app.proxy.ProtectWorker2
import app.proxy.closeWorker
import app.proxy.ProxyNetworkContext
import app.proxy.TrafficMonitorCloseJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun VpnStopJob(service: BaseVpnService, scope: CoroutineScope) {
    // withContext waits for its child coroutines, so the guard's launched close also finishes
    // before the next step runs.
    withContext(Dispatchers.IO) { VpnDnsGuardStopJob(service, this) }

    val tun2socks = service.tun2socksServer
    if (tun2socks != null) {
        tun2socks.close(scope)
    }

    val dns = service.dnsServer
    if (dns != null) {
        // The server is stopped only if removing it from the shared instances map returns it.
        val removed = ProxyNetworkContext.instances.remove(dns)
        if (removed != null) {
            removed.running = false
            scope.launch { DnsServerStopJob(removed) }
        }
    }

    val pool = service.processPool
    if (pool != null) {
        // The pool is closed in its own scope on bgDispatchers, separate from the caller's scope.
        val poolScope = CoroutineScope(service.bgDispatchers)
        poolScope.launch { pool.cancel(); ProcessPoolCloser(pool, poolScope).close() }
    }

    val protectWorker = service.protectWorker
    if (protectWorker != null) {
        protectWorker.running.getAndSet(false)
        try {
            val protectName = AppPaths.getProtectFile(protectWorker.context).absolutePath
            // After running is cleared, a single zero byte is written to the filesystem socket at
            // the protect file path; any connect or write failure is ignored so shutdown
            // continues.
            val socket = LocalSocket(2)
            socket.use {
                socket.connect(LocalSocketAddress(protectName, LocalSocketAddress.Namespace.FILESYSTEM))
                socket.getOutputStream().write(0)
            }
        } catch (ignored: Exception) { }
        DomainRegistry.running.getAndSet(false)
        // In bypass or pass host mode, the previous pendingJob is cancelled, every domain status
        // is reset to 0, and a new clear job is started in GlobalScope, so it outlives the
        // caller's scope.
        if (BaseVpnService.useBypassHost || BaseVpnService.usePassHost) {
            val jobRef = DomainRegistry.pendingJob
            if (jobRef != null) {
                jobRef.cancel()
            }
            for (domain in DomainRegistry.domains) {
                domain.status = 0
            }
            DomainRegistry.pendingJob = GlobalScope.launch(DomainRegistry.dispatcher) {
                ClearExpiredJob.clear()
            }
        }
        scope.launch { closeWorker(protectWorker) }
    }

    val traffic = service.trafficMonitor
    if (traffic != null) {
        traffic.running.set(false)
        try {
            val statName = AppPaths.getAnalyseFile(traffic.context).absolutePath
            // Sends the same zero byte to the analyse file socket.
            val socket2 = LocalSocket(2)
            socket2.use {
                socket2.connect(LocalSocketAddress(statName, LocalSocketAddress.Namespace.FILESYSTEM))
                socket2.getOutputStream().write(0)
            }
        } catch (ignored: Exception) { }
        scope.launch { TrafficMonitorCloseJob(traffic)() }
    }

    val packetDispatcher = service.aclDispatcher
    if (packetDispatcher != null) {
        packetDispatcher.needsReset.set(true)
        packetDispatcher.stopServer()
        // Clears the shared TCP and UDP owner and miss caches, so entries from this session are
        // not reused.
        ProtectWorker2.tcpOwnerCache.clear()
        ProtectWorker2.udpOwnerCache.clear()
        ProtectWorker2.tcpMissCache.clear()
        ProtectWorker2.udpMissCache.clear()
        scope.launch { MyPacketDispatcherCloseJob(packetDispatcher)() }
    }

    val server1 = service.tcpServer
    val server2 = service.tcpServer2

    // This close is joined, so tunfd is already closed and null when closeResource runs.
    scope.launch(Dispatchers.IO) { VpnTunCloseJob(service) }.join()

    service.closeResource()
    // Without the all-time notification, foreground state and the ongoing notification are
    // removed; otherwise that notification is re-posted on Main.
    if (!service.hasShownAllTimeNotification) {
        service.stopForeground(true)
        val systemService = service.getSystemService(Context.NOTIFICATION_SERVICE)
        val notificationManager = systemService as NotificationManager
        notificationManager.cancel(BaseVpnService.ONGOING_NOTIFICATION_ID)
    } else {
        GlobalScope.launch(Dispatchers.Main) { 
            VpnAllTimeNotifyJob(service) 
        }
    }
    service.onShot = false
}
