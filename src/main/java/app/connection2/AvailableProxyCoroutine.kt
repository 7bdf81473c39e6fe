/*
 * Turns a city's first server into a parsed Proxy paired with that server, or returns null. The
 * server config is decoded through Coder and parsed with Gson, with one more decode-and-parse
 * attempt if the first parse throws. A parsed proxy that lacks a host or has a bad port marks the
 * server unavailable, so later calls with the same server object return null at once.
 */
package app.connection2

import android.content.Context
import app.connection.ConnectionRepository
import app.connection.AppConfigStore
import com.miderex.core.model.Proxy
import com.miderex.sdk.Coder
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

internal suspend fun availableProxyCoroutine(city: CityWithOneServerVo, context: Context): Pair<Proxy, ServersList.Server>?{
    // Only the first server is looked at. A null or empty list, or a first server already flagged
    // unavailable, returns null without any decoding.
    val firstUnavailable = city.serversList?.firstOrNull()?.unavailable == true
    val server = if (!firstUnavailable) city.serversList?.firstOrNull() else null
    if (server == null) {
        return null
    } else {
        val response = Coder.decodeAsync(context, server.config?.trim(), null).await()
        ConnectionRepository.TAG
        val startTime = System.currentTimeMillis()
        val proxy = try {
            AppConfigStore.getGson().fromJson(response, Proxy::class.java)
        } catch (_: Exception) {
            ConnectionRepository.TAG
            // Decode the config once more if the first result could not be parsed
            try {
                val serverConfig = server.config?.trim()
                AppConfigStore.getGson().fromJson(
                    Coder.decodeAsync(context, serverConfig, null).await(), Proxy::class.java
                )
            } catch (_: Exception) {
                null
            }
        }
        proxy?.abbreviation = city.abbreviation
        return if (proxy != null && (proxy.noHost() || proxy.badPort())) {
            server.unavailable = true
            null
        } else proxy?.let { Pair(it, server) }
    }
}
