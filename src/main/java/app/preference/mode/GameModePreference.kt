/*
 * Reads and writes the game-mode integer in the shared user DataStore. gameModeFlow passes each
 * collector, wrapped in GameModeCollector, to the store's data flow, so each snapshot becomes one
 * mode value. updateGameMode writes the value in the background, and the flow then emits it when
 * DataStore publishes the updated snapshot.
 */
package app.preference.mode

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import app.datasource.MemStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
object GameModePreference {
    val GAME_MODE_KEY = intPreferencesKey("game_mode")

    private val userPreferencesFlow: Flow<Preferences> = MemStore.userStore.data

    val gameModeFlow = object : Flow<Int> {
        override suspend fun collect(collector: FlowCollector<Int>) {
            userPreferencesFlow.collect(GameModeCollector(collector))
        }
    }

    fun updateGameMode(mode: Int) {
        // The caller returns at once, and the edit runs on MemStore.ioDispatcher.
        GlobalScope.launch(MemStore.ioDispatcher) {
            MemStore.userStore.edit {
                it[GAME_MODE_KEY] = mode
            }
        }
    }
}
