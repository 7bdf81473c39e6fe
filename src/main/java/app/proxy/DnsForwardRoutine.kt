/*
 * Suspends until the server monitor reports the channel as readable.
 */
package app.proxy

import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey

internal suspend fun forwardDnsQuery( server: ProxyQosServer, channel: SelectableChannel) {
    with(server.monitor) { await(channel, SelectionKey.OP_READ) }
}
