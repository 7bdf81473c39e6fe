/*
 * Seeds the connection and network LiveData once, creating the shared Memory singleton if needed;
 * a missing manager or active network reports false.
 */
package app.netmonitor

import app.carrier.Memory

internal suspend fun NetworkRepository.runInitialStateJob() {
    if (Memory.instance == null) {
        synchronized(Memory::class.java) {
            if (Memory.instance == null) {
                Memory.instance = Memory()
            }
        }
    }
    val isConnectedOrConnecting = Memory.instance!!.connectivityManager?.activeNetworkInfo?.isConnectedOrConnecting ?: false
    connectedLiveData.setValue(isConnectedOrConnecting)
    networkLiveData.setValue(null)
}
