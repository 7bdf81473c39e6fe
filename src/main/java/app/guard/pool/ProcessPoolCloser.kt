package app.guard.pool

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

internal class ProcessPoolCloser(
    private val pool: ProcessPool,
    private val scope: CoroutineScope
) {
    suspend fun close() {
        val jobs = pool.processList.entries.sortedBy {
            it.key
        }.map {
            // Because NonCancellable is the parent job, each join keeps running even if scope is
            // cancelled; a null entry or job completes at once.
            scope.launch(pool.context + NonCancellable) {
                it.value?.job?.join()
            }
        }

        jobs.joinAll()
        // The map is cleared only after every launched join has completed.
        pool.processList.clear()
    }
}
