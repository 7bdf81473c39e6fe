/*
 * Copies the full list into games only when isFirstInMyApp() holds; refreshGames always receives
 * just the entries with inPlayList set.
 */
package app.home.fragment

import com.miderex.gamebooster.datasource.proto.AppProto
import app.datasource.preference.keys.PreferencesKeys

internal suspend fun HomeFragment.filterInPlayList(regions: List<AppProto>
) {
    if (PreferencesKeys.isFirstInMyApp()) {
        this.games = regions.toMutableList()
    } 
    this.refreshGames(regions.filter { it.inPlayList })
}
