/*
 * Waits for the repository to initialize, builds a ProxyHostConfig from AppConfigStore's settings
 * and hands it to the client together with the traffic log and server groups.
 */
package app.connection

import app.vpn3.VpnRepository
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyHostConfig
import com.miderex.core.model.RealTimeTrafficLog

internal suspend fun VpnRepository.connectVpn(trafficLogItem: RealTimeTrafficLog?, serverGroups: List<Proxy>, sticky: Boolean) {
    val op = initAsync()
    op.await()

    // Missing lists become empty, so the config is never built with nulls.
    val proxyHostMode = AppConfigStore.proxyHostMode ?: 100
    val hostList = AppConfigStore.getConnectionConfig().hostList ?: listOf()
    val remoteHostList = AppConfigStore.getConnectionConfig().remoteHostList ?: listOf()
    val localDnsList = AppConfigStore.getConnectionConfig().localDnsList ?: listOf()
    val proxyHostConfig = ProxyHostConfig(proxyHostMode, hostList, remoteHostList, localDnsList)

    // A null client skips the report, and any exception is swallowed, so callers get no failure
    // signal.
    try {
        getClient()?.reportTrafficLog(trafficLogItem, serverGroups, sticky, proxyHostConfig)
    } catch (ignored: java.lang.Exception) {
    }
}
