/*
 * Stops the VPN with code 32 for any reported exception.
 */
package app.vpn2

fun VpnAppsErrorJob(service: BaseVpnService, error: Exception) {
    service.stopVpn(32)
}
