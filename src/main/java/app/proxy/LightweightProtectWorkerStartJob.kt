/*
 * Runs looper() and swallows any exception it throws.
 */
package app.proxy

class LightweightProtectWorkerStartJob(private val p: LightweightProtectWorker) {
    suspend operator fun invoke() {
        try {
            p.looper()
        } catch (e: Exception) {
        }
    }
}
