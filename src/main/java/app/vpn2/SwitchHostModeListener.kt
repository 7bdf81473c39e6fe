package app.vpn2

import app.dns.DomainRegistry
import kotlinx.coroutines.channels.Channel

class SwitchHostModeListener(private val channel: Channel<Int>) : DomainRegistry.StatusCallback {
  override fun onResult(type: Int) {
    // trySend never suspends; the channel is unbounded, so no event is dropped.
    channel.trySend(type)
  }
}
