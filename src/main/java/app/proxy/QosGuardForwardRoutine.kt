/*
 * Suspends until the guard's selector reports the channel as readable.
 */
package app.proxy

import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey

internal suspend fun forwardQosGuard(
    guard: QosGuard,
    channel: SelectableChannel
) {
    with(guard.selector) {
        await(channel, SelectionKey.OP_READ)
    }
}
