package app.vpn2

import app.vpn2.BaseVpnService.VpnBinder

import app.dns.BypassOrPassList
import app.dns.DomainRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay

class SwitchHostModeCoroutine(
  private val proxyMode: Int,
  private val binder: VpnBinder,
  private val list: List<String>,
  private val service: BaseVpnService,
) : suspend CoroutineScope.() -> Boolean {

  override suspend fun invoke(p1: CoroutineScope): Boolean {
    var count = 0
    service.setHostProxyMode(proxyMode)

    val channel = Channel<Int>(Channel.UNLIMITED)
    val passListener = SwitchHostModeListener(channel)

    DomainRegistry.listeners.add(passListener)

    when (proxyMode) {
      100 -> {
        BypassOrPassList.getInstance().hosts.clear()
        binder.addBypassHosts(list, 2)
      }

      101,
      102, -> {
        BypassOrPassList.getInstance().hosts.clear()
        binder.addPassHosts(list, 2)
      }

      else -> {}
    }

    // wait for the list type matching the requested mode; pause between the first few mismatches
    try {
      while (true) {
        val type = channel.receive()
        // Type 1 ends mode 100, type 4 any other mode; this is the only exit, so the result is
        // always true.
        if (((type == 1) && (proxyMode == 100)) || ((type == 4) && (proxyMode != 100))) {
          return true
        }
        // Events arriving during a delay are buffered; after five mismatches the loop stops pausing.
        if (count < 5) {
          count++
          delay(300L)
        }
      }
    } finally {
      DomainRegistry.listeners.remove(passListener)
    }
  }
}
