/*
 * Rebuilds a chosen server as an SDK Server and hands it, with its city's drop, error and TCP
 * failure rates, to the listener's connect2.
 */
package app.connection2

import app.vpn.control.VpnApi
import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.exposed.model.Server

internal fun logServerError(
    listener: VpnApi?,
    serverInfo: Triple<Proxy, CityWithOneServerVo, ServersList.Server>
) {
    // A null listener skips the call and no Server is built; city fields come from the triple's
    // second part and server fields from its third.
    listener?.connect2(
        Server(
            serverInfo.second.cityId, serverInfo.second.cityName, serverInfo.second.nation,
            serverInfo.second.abbreviation, serverInfo.second.isPremium, serverInfo.third.serverId,
            serverInfo.third.config, serverInfo.third.rating, serverInfo.second.type
        ),
        serverInfo.second.dropRate, serverInfo.second.errorRate, serverInfo.second.tcpFailRate
    )
}
