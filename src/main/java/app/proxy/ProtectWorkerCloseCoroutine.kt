/*
 * Suspends until the worker's job completes; returns immediately without one.
 */
package app.proxy

suspend fun closeWorker(worker: ProtectWorker) {
    val job = worker.job
    if (job == null) return

    job.join()
}
