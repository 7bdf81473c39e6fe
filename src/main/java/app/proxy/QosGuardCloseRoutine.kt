package app.proxy

import kotlinx.coroutines.cancelAndJoin

internal suspend fun closeQosGuard( guard: QosGuard) {
    // Stop the guard's coroutines before closing the selector they wait on.
    guard.scope?.cancelAndJoin()
    with(guard.selector) {
        finish(guard.dispatcher).join()
    }
    guard.getBufferPool()
}
