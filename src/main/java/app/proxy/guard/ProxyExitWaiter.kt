package app.proxy.guard

import app.proxy.ProxyQosServer
import kotlinx.coroutines.channels.Channel

/**
 * Same contract as ProcessExitWaiter, but for the process of a ProxyQosServer.ProcessGuard.
 */
class ProxyExitWaiter(
    private val exitCodes: Channel<Int>,
    private val guard: ProxyQosServer.ProcessGuard
) {

    /**
     * Se termine quand le Process sort puis envoie le code sur [exitCodes].
     */
    suspend fun waitForExit() {
        /* `Process#waitFor()` BLOQUE le thread appelant. */
        val exitCode = guard.process!!.waitFor()
        exitCodes.send(exitCode)
    }
}
