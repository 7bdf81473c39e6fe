/*
 * Drops the repository's current VPN client by calling shutdownClient with null.
 */
package app.connection

import app.vpn3.VpnRepository

internal suspend fun VpnRepository.replaceVpnServiceCoroutine() {
    shutdownClient(null)
}
