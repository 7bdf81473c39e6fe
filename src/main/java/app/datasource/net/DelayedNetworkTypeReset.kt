/*
 * After 3 s, posts the stored connection type to typeLive if one is set, then clears typeJob.
 */
package app.datasource.net

import kotlinx.coroutines.delay

internal class DelayedNetworkTypeReset(private val monitor: NetworkMonitor) {
    suspend fun run() {
        delay(3000L)

        val type = monitor.connectionType
        type?.let { monitor.typeLive.postValue(it) }

        monitor.typeJob = null
    }
}
