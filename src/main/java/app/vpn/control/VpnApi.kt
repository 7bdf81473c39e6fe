package app.vpn.control

import com.miderex.sdk.exposed.model.Server
import z.a.t2.i

interface VpnApi {
    fun observeStatus(channel: i<Boolean>)
    /**
     * Location values are nullable, so callers may connect without any location.
     */
    fun connect2(server: Server, latitude: Float?, longitude: Float?, accuracy: Float?)
    fun disconnect()
    fun restoreConnection()
}
