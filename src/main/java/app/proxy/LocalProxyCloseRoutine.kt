/*
 * Cancels the server guard's job and waits for it to end; a null guard or job does nothing.
 */
package app.proxy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.withContext

internal suspend fun closeLocalProxy( server: ProxyQosServer) {
    withContext(server.dispatcher + Dispatchers.IO) {
        server.guard?.job?.cancelAndJoin()
    }
}
