/*
 * While p.needsReset stays set, checks every 100 ms whether settings lack a "libbcde.so" entry in
 * processes, with missing settings counting as lacking. The first time they do, it clears running
 * and calls stopServer. It then waits for workJob.
 */
package app.proxy

import kotlinx.coroutines.delay

class MyPacketDispatcherCloseJob(private val p: ProtectWorker2) {
    suspend operator fun invoke() {
        val tag = p.tag

        var timeout = 0
        while (p.needsReset.get() && timeout == 0) {
            timeout = if (p.settings?.processes?.containsKey("libbcde.so") != true) {
                1
            } else {
                0
            }

            if (timeout != 0) {
                p.running.set(false)
                p.stopServer()
            }

            delay(100)
        }

        p.workJob?.join()

        p.tag
    }
}
