/*
 * Fetches the remote game catalogue once, converts each game to a GameProto inside a GamesProto
 * that carries the base URL, and hands the result to UpdateGameInfoAction.
 */
package app.games.apps

import app.datasource.flows.UpdateGameInfoAction
import com.miderex.gamebooster.datasource.proto.GameProto
import com.miderex.gamebooster.datasource.proto.GamesProto

object RemoteGamesFetchJob {
    suspend fun run() {
        // Fetch only once
        if (!GameCenter.initialized.compareAndSet(false, true)) return
        val games = GameCenter.fetchRemote() ?: run {
            // Resetting the flag lets a later run retry after a failed fetch.
            GameCenter.initialized.set(false)
            return
        }

        // The background field maps to cover, and description maps to desc.
        val proto = games.games.map { g ->
            GameProto.newBuilder()
                .setName(g.name)
                .setIcon(g.icon)
                .setPackageName(g.packageName)
                .setCover(g.background)
                .setDesc(g.description)
                .setRating(g.rating)
                .build()
        }.let { list ->
            GamesProto.newBuilder()
                .setBaseUrl(games.baseUrl)
                .addAllGames(list)
                .build()
        }
        UpdateGameInfoAction(proto)()
    }
}
