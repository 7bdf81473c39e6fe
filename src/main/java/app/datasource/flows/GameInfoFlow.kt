package app.datasource.flows

import app.common.AppUtils
import app.datasource.MemStore
import app.games.apps.GameCenter
import com.miderex.gamebooster.datasource.proto.GamesProto
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

object GameInfoFlow {

    /**
     * Both read errors and an empty stored list end in GameCenter.games, so collectors
     * always get a non-empty game list.
     */
    val gameInfoFlow: Flow<GamesProto> =
        MemStore.prefsLazy.value.data.catch { exception ->
            // dataStore.data throws an IOException when an error is encountered when reading data
            if (exception is IOException) {
                // Emitting the built-in games lets the flow continue after a read failure. Other
                // exceptions still reach the collector.
                emit(GameCenter.games)
            } else {
                throw exception
            }
        }.map {
            // Fall back to the built-in games when the stored list is empty
            if (with(AppUtils) { it.gamesList.empty2Null() } != null) it
            else GameCenter.games
        }
}
