/*
 * Prepares each GamesProto emitted for the library page and hands the game list to
 * MoreGamesFragment. Every cover and icon path is prefixed with the proto's base URL, and games
 * whose package is in GamePackages.installedApps are dropped. If the fragment already has an
 * adapter, the list is swapped in place and DiffUtil dispatches the changes. Otherwise the list is
 * stored in fragment.games, ready for the adapter built later.
 */
package app.games.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import app.common.AppUtils.empty2Null
import app.common.GamePackages
import app.library.adapter.GameListAdapter
import com.miderex.gamebooster.datasource.proto.GamesProto

class GamesObserver(private val fragment: MoreGamesFragment) : Observer<GamesProto> {
    override fun onChanged(games: GamesProto) {
        val gamesList = games.gamesList.map { g ->
            val builder = g.toBuilder()
            // A base of B and a cover of c.png give Bc.png. A null cover, or one that empty2Null
            // maps to null, becomes an empty string.
            builder.cover = "${if (g.cover?.empty2Null() == null) "" else "${games.baseUrl}${g.cover}"}".trim()
            builder.icon = "${if (g.icon?.empty2Null() == null) "" else "${games.baseUrl}${g.icon}"}".trim()
            builder.build()
        }

        // Hide games that are already installed on the device
        val filteredGames = GamePackages.installedApps?.let { installedList ->
            gamesList.filter { game -> installedList.none { it.packageName == game.packageName } }
        } ?: gamesList

        fragment.adapter?.apply {
            // An empty filtered list is ignored here, so the adapter keeps showing its previous
            // games.
            if(filteredGames.isNotEmpty()){
                val diffCallback = GameListAdapter.GameDiffCallback(fragment.adapter!!.games, filteredGames)
                val diffResult = DiffUtil.calculateDiff(diffCallback, true)
                fragment.adapter?.games?.clear()
                fragment.adapter?.games?.addAll(filteredGames)
                diffResult.dispatchUpdatesTo(fragment.adapter!!)
            }
        } ?: kotlin.run {
            fragment.games = filteredGames.toMutableList()
        }
    }
}
