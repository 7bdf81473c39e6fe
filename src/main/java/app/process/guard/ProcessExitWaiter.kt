package app.process.guard

import app.guard.pool.PoolEntry
import kotlinx.coroutines.channels.Channel

/**
 * Attend la « mort » du [Process] d'un [PoolEntry]
 * puis pousse le code de sortie vers [exitCodes].
 */
class ProcessExitWaiter(
    private val exitCodes: Channel<Int>,
    private val guard: PoolEntry
) {

    /**
     * Se termine quand le Process sort puis envoie le code sur [exitCodes].
     */
    suspend fun waitForExit() {
        /* `Process#waitFor()` BLOQUE le thread appelant. */
        val exitCode = guard.process!!.waitFor()
        // send suspends while the channel is full, holding the exit code until a receiver takes
        // it.
        exitCodes.send(exitCode)
    }
}
