/*
 * Each invocation adds one to the click count held in MemStore.
 */
package app.ads

import app.datasource.MemStore

class OnUserLeftInterstitialJob(
    private val repository: AdsRepository
) {
    suspend operator fun invoke() {
        MemStore.setClickCount(MemStore.getClickCount() + 1)
    }
}
