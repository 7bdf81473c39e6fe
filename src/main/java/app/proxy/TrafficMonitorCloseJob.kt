/*
 * Suspends until the monitor's job, if one is set, completes.
 */
package app.proxy

class TrafficMonitorCloseJob(private val p: TrafficMonitor) {
    suspend operator fun invoke() {
        p.job?.join()
    }
}
