/*
 * Status, connect, disconnect and restore actions; registerConnectingListener stores an
 * implementation as VpnRepository.actionCallback.
 */
package app.vpn.control

import com.miderex.sdk.exposed.model.Server
import kotlinx.coroutines.channels.Channel

interface VpnApi {
    fun observeStatus(channel: Channel<Boolean>)
    fun connect2(server: Server, latitude: Float?, longitude: Float?, accuracy: Float?)
    fun disconnect()
    fun restoreConnection()
}
