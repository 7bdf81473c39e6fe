/*
 * Sorts AppProto entries with play-list apps first, ranked by lastPlayOne and then by higher
 * userClick. Any remaining tie puts playable apps first and then orders by name.
 */
package app.games.apps

import com.miderex.gamebooster.datasource.proto.AppProto

class AppProtoOrdering : Comparator<AppProto> {
    override fun compare(p0: AppProto, p1: AppProto): Int {
        if (p0.inPlayList && !p1.inPlayList) return -1
        if (p1.inPlayList && !p0.inPlayList) return 1
        // Click counts matter only when both apps are in the play list.
        if (p0.inPlayList && p1.inPlayList) {
            if (p0.lastPlayOne && !p1.lastPlayOne) return -1
            if (p1.lastPlayOne && !p0.lastPlayOne) return 1
            if (p0.userClick > p1.userClick) return -1
            if (p1.userClick > p0.userClick) return 1
        }
        if (p0.playable && !p1.playable) return -1
        if (p1.playable && !p0.playable) return 1
        return p0.name.compareTo(p1.name)
    }
}
