package app.vpn.control

import com.miderex.sdk.exposed.model.Server

/**
 * What the SDK tells the app while it connects and runs: the connection's broadcast actions, the
 * traffic of a closed connection and of the running one, and the server chosen for a connect.
 */
interface TrafficListener {
    fun onActionChanged(action: String)

    fun onStatsUpdated(
        rcvPackets: Long?,
        sndPackets: Long?,
        rcvSpeed: Long?,
        sndSpeed: Long?,
        ip: String?,
        port: Int?,
        country: String?,
        ping: Int?,
        isConnected: Boolean?,
        progress: Int,
        startTime: Long
    )

    fun onStatsSynced(
        rcvPackets: Long?,
        sndPackets: Long?,
        ip: String?,
        port: Int?,
        country: String?,
        ping: Int?,
        isConnected: Boolean?,
        startTime: Long
    )

    fun onServerChanged(server: Server)
}
