/*
 * Starts an interstitial's load after a short random delay.
 */
package app.ads

import kotlin.random.Random
import kotlinx.coroutines.delay

class StartLoadAdJob constructor(
    private val adInstance: AdmobInterstitial
) {
    suspend operator fun invoke() {
        // nextLong(100) returns 0 to 99, so the delay falls between 50 and 149 ms.
        val delayMillis = Random.nextLong(100L) + 50
        delay(delayMillis)
        kotlin.run {
            adInstance.run {
                safeLoadAds()

            }
        }
    }
}
