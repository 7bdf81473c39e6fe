/*
 * Closes tunfd if it is set, then sets it to null, so a second call does nothing.
 */
package app.vpn2

fun VpnTunCloseJob(service: BaseVpnService) {
    val fd = service.tunfd
    if (fd != null) {
        fd.close()
    }
    service.tunfd = null
}
