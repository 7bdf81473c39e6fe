/*
 * Forwards a broadcast JSON string to each registered status listener, in list order.
 */
package app.connection

import app.vpn3.VpnRepository

internal suspend fun VpnRepository.broadcastListener(broadcastJson: String) {
    statusListeners.forEach {
        it.onActionChanged(broadcastJson)
    }
}
