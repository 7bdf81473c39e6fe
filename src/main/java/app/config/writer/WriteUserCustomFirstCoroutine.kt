/*
 * Waits one second, then invokes PubgTool.onResult if it is set.
 */
package app.config.writer

import kotlinx.coroutines.delay

suspend fun writeUserCustomFirstCoroutine() {
    delay(1000)
    PubgTool.onResult?.invoke()
}
