package app.netmonitor

import kotlinx.coroutines.delay

internal suspend fun NetworkRepository.runConnectionStateDelayJob() {
    delay(3000L)

    // After 3 s, only a non-null lastConnected is pushed; connectionJob is then cleared either
    // way.
    lastConnected?.let {
        connectedMediator.setValue(it)
    }

    connectionJob = null
}
