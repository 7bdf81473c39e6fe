/*
 * After one second, loops once a second, advancing the repository's shared interstitial counter
 * and spending its retry budget on every tenth tick.
 */
package app.ads

import kotlinx.coroutines.delay

class PermissionPollJob(
    private val repository: AdsRepository
) {
    suspend operator fun invoke() {
        delay(1000)
        while (true) {
            // From zero counters, ticks 10 and 20 raise retryCount and tick 30 ends the loop.
            if (repository.showInterstitialAdCount.incrementAndGet() % 10 == 0) {
                // stop polling once the budget reaches 2
                if (repository.retryCount.get() < 2) {
                    repository.retryCount.incrementAndGet()
                } else {
                    break
                }
            }
            delay(1000)
        }
    }
}
