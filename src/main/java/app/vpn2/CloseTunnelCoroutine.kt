/*
 * Closes the service's tunnel descriptor if one is set and then nulls it, so running this again
 * does nothing.
 */
package app.vpn2

class CloseTunnelCoroutine(
  private val service: BaseVpnService,
) : Runnable {

  override fun run() {
    service.run {
      tunfd?.close()
      tunfd = null
    }
  }
}
