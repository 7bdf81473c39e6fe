package lib.core.app.data.game

import app.datasource.MemStore
import app.games.apps.PackageChangeReceiver
import kotlinx.coroutines.flow.first

/**
 * The stored game list (MemStore.appsStore); sync() reads it into MemStore at start and starts the scan of the
 * installed apps (PackageChangeReceiver: launcher apps now, then each package added, replaced or removed).
 */
object GameStore {
    suspend fun sync() {
        val apps = MemStore.appsStore.data.first().appsList
        apps.firstOrNull { it.lastPlayOne }?.let { MemStore.appData.postValue(it) }
        PackageChangeReceiver.lazyInstance.value
    }
}
