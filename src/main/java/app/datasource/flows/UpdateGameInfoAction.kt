/*
 * Invoking this replaces the stored games proto wholesale with the given one, ignoring the current
 * value.
 */
package app.datasource.flows

import app.datasource.MemStore
import com.miderex.gamebooster.datasource.proto.GamesProto

class UpdateGameInfoAction(private val games: GamesProto) {

    suspend operator fun invoke() {
        MemStore.run {
            prefsLazy.value.updateData { games }
        }
    }
}
