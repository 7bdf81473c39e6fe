/*
 * Runs processReferrerResult with the listener's client and channel, using attempt as the status.
 * Any Exception offers null, which releases the waiting receiver.
 */
package app.attribution

class InstallReferrerSuspendLambda(
    private val repository: InstallReferrerSetupListener,
    private val attempt: Int
) {
    suspend operator fun invoke() {
        try {
            repository.repository.processReferrerResult(attempt, repository.client, repository.resultChannel)
        } catch (e: Exception) {
            repository.resultChannel.offer(null)
        }
    }
}
