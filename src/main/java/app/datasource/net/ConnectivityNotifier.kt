/*
 * Delivers the debounced connectivity value: after 3 s it posts connected to connectivityLive and
 * tells every Glide listener that is still referenced, then clears connectionJob.
 */
package app.datasource.net

import kotlinx.coroutines.delay
import com.bumptech.glide.manager.ConnectivityMonitor
import java.lang.ref.WeakReference

internal class ConnectivityNotifier(private val monitor: NetworkMonitor) {
    suspend fun run() {
        // Cancelling the job during this delay, as a changed value does, drops this notification.
        delay(3000)

        var value: Boolean? = monitor.connected
        value?.let {
            monitor.connectivityLive.postValue(it)
            monitor.connected?.let { isConnected ->
                monitor.listeners
                    .mapNotNull { ref: WeakReference<ConnectivityMonitor.ConnectivityListener?> -> ref.get() }
                    .forEach { obj: ConnectivityMonitor.ConnectivityListener -> obj.onConnectivityChanged(isConnected) }
            }
        }

        monitor.connectionJob = null
    }
}
