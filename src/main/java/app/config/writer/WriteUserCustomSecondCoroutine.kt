/*
 * Waits one second, then invokes PubgTool.onDelayedDone if it is set.
 */
package app.config.writer

import kotlinx.coroutines.delay

suspend fun writeUserCustomSecondCoroutine() {
    delay(1000)
    PubgTool.onDelayedDone?.invoke()
}
