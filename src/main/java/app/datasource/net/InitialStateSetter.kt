/*
 * Seeds the current connectivity and a null network, which the type check resolves to the active
 * network.
 */
package app.datasource.net

internal class InitialStateSetter(private val monitor: NetworkMonitor) {
    fun run() {
        val isConnected = monitor.isConnected()
        monitor.connectedMediator.postValue(isConnected)
        monitor.networkMediator.postValue(null)
    }
}
