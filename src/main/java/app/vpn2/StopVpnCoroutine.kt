/*
 * Calls stopVpn with stopCode only when the service state is 0 or 2, and ignores every other
 * state.
 */
package app.vpn2

class StopVpnCoroutine(
  private val stopCode: Int,
  private val service: BaseVpnService,
) : Runnable {

  override fun run() {
    if ((service.state == 2) || (service.state == 0)) {
      service.run { stopVpn(stopCode) }
    }
  }
}
