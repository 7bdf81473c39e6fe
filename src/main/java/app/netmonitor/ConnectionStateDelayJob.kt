package app.netmonitor
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job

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

/** Starts the delayed push on the main thread (the observers' side, which is Java). */
fun NetworkRepository.launchConnectionStateDelayJob(): Job =
    GlobalScope.launch(Dispatchers.Main) { runConnectionStateDelayJob() }
