package app.netmonitor
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job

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

/** Starts the delayed push on the main thread (the observers' side, which is Java). */
fun NetworkRepository.launchIntegerPostDelayJob(): Job =
    GlobalScope.launch(Dispatchers.Main) { runIntegerPostDelayJob() }
