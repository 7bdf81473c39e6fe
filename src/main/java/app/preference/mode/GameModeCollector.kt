/*
 * Turns each preference snapshot into a game-mode integer and passes it to the wrapped collector.
 */
package app.preference.mode

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector

@InternalCoroutinesApi
class GameModeCollector(private val collector: FlowCollector<Int>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key gives 0, so every snapshot emits a value.
        val data = value[GameModePreference.GAME_MODE_KEY] ?: 0
        collector.emit(data)
    }
}
