/*
 * Runs acceptLoop() and catches any exception it throws.
 */
package app.proxy

class MyPacketDispatcherStartJob(private val p: ProtectWorker2) {
    suspend operator fun invoke() {
        try {
            p.acceptLoop()
        } catch (e: Exception) {
            p.tag
        }
    }
}
