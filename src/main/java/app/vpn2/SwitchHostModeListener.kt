package app.vpn2

import app.dns.DomainRegistry
import kotlinx.coroutines.channels.Channel

class SwitchHostModeListener(private val channel: Channel<Int>) : DomainRegistry.StatusCallback {
  override fun onResult(type: Int) {
    // trySend never suspends; with no receiver waiting, rendezvous events are dropped.
    channel.trySend(type)
  }
}
