/*
 * Waits ten seconds, then runs the QoS loop, swallowing any exception.
 */
package app.proxy

import kotlinx.coroutines.delay

internal suspend fun QosGuard.start(onProfileChange: (Float, Float, Float, Boolean) -> Unit){
    try {
        delay(10000L)
        runQosLoop(onProfileChange)
    }catch (e : Exception) { }
}
