/*
 * Sets the shared static smoothCasting flag first, then has the service apply it through
 * changeVpnSettings with the reconnect choice.
 */
package app.vpn2

class SmoothCastingCoroutine(
  private val enabled: Boolean,
  private val service: BaseVpnService,
  private val reconnect: Boolean
) : Runnable {

  override fun run() {
    val enabled = enabled
    BaseVpnService.smoothCasting = enabled
    service.changeVpnSettings(BaseVpnService.smoothCasting, reconnect)
  }
}
