package app.datasource.net

import java.lang.ref.WeakReference
import com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener

/**
 * Listeners are held weakly, so a listener that is no longer referenced elsewhere can be collected
 * while its dead entry stays in the list until the next call here.
 */
class ConnectivityListenerSetter(
        private val monitor: NetworkMonitor,
        private val listener: ConnectivityListener) {

    /**
     * Adds our [ConnectivityListener] to [NetworkMonitor.listeners]. Before
     * adding it we first remove any [WeakReference]'s that now point to `null`
     * from that list.
     *
     * @return the result of adding the listener to the list
     */
    fun setConnectivityListener(): Boolean {
        val listeners = monitor.listeners

        // Collect dead references (cleared by the garbage collector).
        val garbage = ArrayList<WeakReference<ConnectivityListener?>>()
        // Each reference is checked once; one cleared after this scan stays until the next call.
        for (ref in listeners) {
            if (ref.get() == null) {
                garbage.add(ref)
            }
        }

        // Then remove the collected dead references.
        for (dead in garbage) {
            listeners.remove(dead)
        }

        // Nothing checks for duplicates, so calling this twice adds a second reference to the same
        // listener.
        return listeners.add(WeakReference(listener))
    }
}
