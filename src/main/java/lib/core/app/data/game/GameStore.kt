package lib.core.app.data.game

import app.datasource.MemStore
import kotlinx.coroutines.flow.first

/** The stored game list (MemStore.appsStore); sync() reads it into MemStore at start. */
object GameStore {
    suspend fun sync() {
        val apps = MemStore.appsStore.data.first().appsList
        apps.firstOrNull { it.lastPlayOne }?.let { MemStore.appData.postValue(it) }
    }
}
