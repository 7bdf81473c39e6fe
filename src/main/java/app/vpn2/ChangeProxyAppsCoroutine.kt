/*
 * Passes apps, or fallbackApps when apps is null or empty, to the service's changeVpnApps.
 */
package app.vpn2

class ChangeProxyAppsCoroutine(
  private val apps: List<String>?,
  private val fallbackApps: List<String>,
  private val applyAll: Boolean,
  private val service: BaseVpnService,
) : Runnable {

  override fun run() {
    val app = if (apps.isNullOrEmpty()) fallbackApps else apps

    // clear is false whenever the fallback list is used.
    val clear = !apps.isNullOrEmpty()

    service.run {
      changeVpnApps(app, clear, applyAll)
    }
  }
}
