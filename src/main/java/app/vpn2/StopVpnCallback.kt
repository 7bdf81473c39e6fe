/*
 * Zero-argument callback that stops the VPN with code 33 when invoked.
 */
package app.vpn2

import kotlin.jvm.internal.Lambda

internal class StopVpnCallback(private val vpn: BaseVpnService) :
    Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        vpn.stopVpn(33)
    }
}
