/*
 * Applies a proxy host configuration to the service and then connects. It stores the traffic log
 * and notification flag, sets the proxy mode, refills the remote and local host singletons, and
 * resets the bypass-or-pass list through the binder. Finally it calls handleConnection with the
 * proxies and only prints any exception it throws.
 */
package app.vpn2

import app.vpn2.BaseVpnService.VpnBinder

import app.dns.BypassOrPassList
import app.dns.LocalHostList
import app.dns.RemoteHostList
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyHostConfig
import com.miderex.core.model.RealTimeTrafficLog

class ConnectVpnCoroutine(
  private val log: RealTimeTrafficLog?,
  private val config: ProxyHostConfig?,
  private val showNotification: Boolean,
  private val service: BaseVpnService,
  private val binder: VpnBinder,
  private val proxies: List<Proxy>,
) : Runnable {

  override fun run() {
    service.realTimeTrafficLog = log

    val config = config
    // A null config means mode 100 and no apps or host lists, and blank entries are dropped from
    // each list.
    val proxyMode = config?.proxyMode ?: 100
    val apps = config?.apps?.filter { it.isNotEmpty() }
    val remoteList = config?.remoteHosts?.filter { it.isNotEmpty() }
    val localList = config?.localHosts?.filter { it.isNotEmpty() }
    service.setHostProxyMode(proxyMode)
    service.enableNotification = showNotification

    service.run {
      RemoteHostList.getInstance().hosts.clear()

      remoteList?.forEach {
        RemoteHostList.getInstance().apply {
          // Hosts are added only when the list's own hostMode matches: 2 for modes 101 and 102, 1
          // for any other mode.
          val type =
            when (proxyMode) {
              101,
              102, -> 2
              else -> 1
            }
          if (hostMode == type) hosts.add(it)
        }
      }

      LocalHostList.getInstance().hosts.clear()
      localList?.forEach {
        LocalHostList.getInstance().apply {
          // Local hosts need hostMode 1 in mode 100 and hostMode 0 in every other mode.
          val type =
            when (proxyMode) {
              100 -> 1
              else -> 0
            }
          if (hostMode == type) hosts.add(it)
        }
      }

      when (proxyMode) {
        // bypass mode
        100 -> {
          BypassOrPassList.getInstance().hosts.clear()
          // When apps is null, finalList is null even if there are local hosts.
          val finalList = apps?.plus(localList ?: listOf())
          binder.addBypassHosts(finalList, 2)
        }

        // pass mode
        101,
        102, -> {
          BypassOrPassList.getInstance().hosts.clear()
          binder.addPassHosts(apps, 2)
        }

        else -> {}
      }

      try {
        handleConnection(proxies)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }
}
