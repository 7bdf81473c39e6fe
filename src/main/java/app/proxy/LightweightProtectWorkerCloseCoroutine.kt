/*
 * Waits for the worker's optional job, returning at once when it is null.
 */
package app.proxy

internal suspend fun LightweightProtectWorker.awaitJobClose(){
    job?.join()
}
