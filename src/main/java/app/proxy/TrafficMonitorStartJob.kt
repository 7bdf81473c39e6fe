/*
 * Runs readTrafficStats() and swallows any exception it throws.
 */
package app.proxy

class TrafficMonitorStartJob(private val p: TrafficMonitor) {
    suspend operator fun invoke() {
        try {
            p.readTrafficStats()
        } catch (e: Exception) {
        }
    }
}
