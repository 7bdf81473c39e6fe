/*
 * Runs the service's replaceOtherVpn only when its state is 0, and does nothing otherwise.
 */
package app.vpn2

class ReplaceOtherVpnCoroutine(
  private val service: BaseVpnService,
) : Runnable {

  override fun run() {
    if (service.state != 0) {
      return
    }

    service.run { replaceOtherVpn() }
  }
}
