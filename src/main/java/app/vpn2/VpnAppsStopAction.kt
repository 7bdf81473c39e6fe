/*
 * Stops the VPN, always passing code 33.
 */
package app.vpn2

fun VpnAppsStopAction(service: BaseVpnService) {
    service.stopVpn(33)
}
