/*
 * Orders AppProto items so entries with inWhitelist set come before the rest, and ties are broken
 * by name.
 */
package app.games.apps

import com.miderex.gamebooster.datasource.proto.AppProto
import java.util.Comparator
import java.util.Locale

// Whitelisted apps first, then by lowercase name.
class AppNameComparator : Comparator<Any> {
    override fun compare(obj: Any, obj2: Any): Int {
        // Both arguments must be AppProto, since these casts throw ClassCastException for any
        // other type.
        val appProto = obj as AppProto
        val firstInWhitelist = appProto.inWhitelist
        val appProto2 = obj2 as AppProto
        val secondInWhitelist = appProto2.inWhitelist
        var i = -1
        if (firstInWhitelist && !secondInWhitelist) {
            return -1
        }
        if (secondInWhitelist && !firstInWhitelist) {
            i = 1
        } else {
            // Reached when both or neither are whitelisted, and English-locale lowercasing makes
            // "Zed" and "zed" compare as equal.
            val name = appProto.name.lowercase(Locale.ENGLISH)
            i = name.compareTo(appProto2.name.lowercase(Locale.ENGLISH))
        }
        return i
    }
}
