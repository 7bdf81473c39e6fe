package app.proxy

import kotlinx.coroutines.cancelAndJoin

internal suspend fun closeQosGuard( guard: QosGuard) {
    // Stop the guard's coroutines before closing the selector they wait on.
    guard.scope?.cancelAndJoin()
    with(guard.selector) {
        finish(guard.dispatcher).join()
    }
    // Each connect makes a new guard: its thread ends with it.
    guard.dispatcher.close()
    guard.getBufferPool()
}
