package app.netmonitor

import kotlinx.coroutines.delay

internal suspend fun NetworkRepository.runIntegerPostDelayJob() {
    delay(3000L)

    // After 3 s, a null lastSignal leaves signalMediator unchanged; signalJob is cleared either
    // way.
    lastSignal?.let {
        signalMediator.setValue(it)
    }

    signalJob = null
}
