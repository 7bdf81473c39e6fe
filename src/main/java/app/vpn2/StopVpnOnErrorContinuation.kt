/*
 * Suspend handler that stops the VPN with code 32, whatever exception it receives.
 */
package app.vpn2

internal class StopVpnOnErrorContinuation(
    private val vpn: BaseVpnService
) :
    suspend (Exception) -> Unit {

    override suspend fun invoke(error: Exception) {
        vpn.stopVpn(32)
    }
}
