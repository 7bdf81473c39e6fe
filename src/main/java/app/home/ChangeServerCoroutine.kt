/*
 * Moves an active boost to another server: turns ad preloading back on, clears the boosting flag,
 * then asks BoosterManager to switch servers for the selected game or this app.
 */
package app.home

import app.ads.AdsRepository
import app.booster.BoosterManager
import app.datasource.MemStore

internal suspend fun HomeViewModel.changeServerCoroutine() {
    AdsRepository.instance.preloadEnabled.getAndSet(true)
    boosting.value = false
    val packageName = selectedGame.value?.packageName
        ?: MemStore.AppComponents.context.packageName
    BoosterManager.instance.changeServer(
        game = packageName,
        config = buildConnectionConfig()
    )
}
