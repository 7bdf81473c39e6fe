/*
 * Decodes a city's first server config into a Proxy and returns it with the city and server as a
 * Triple. The unavailable flag is not consulted, and no host or port check is made. Null comes
 * back only when the server list is null or empty. When both parse attempts fail, the result is
 * still a Triple, but its Proxy is null.
 */
package app.connection2

import android.content.Context
import app.connection.ConnectionRepository
import app.connection.AppConfigStore
import com.miderex.core.model.Proxy
import com.miderex.sdk.Coder
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

internal suspend fun singleAvailableProxyCoroutine(
    city: CityWithOneServerVo, context: Context
): Triple<Proxy?, CityWithOneServerVo, ServersList.Server>? {
    if (city.serversList?.firstOrNull() == null) {
        ConnectionRepository.TAG
        return null
    } else {
        val server = city.serversList?.first()!!
        val response = Coder.decodeAsync(context, server.config?.trim(), null).await()
        ConnectionRepository.TAG
        val proxy = try {
            AppConfigStore.getGson().fromJson(response, Proxy::class.java)
        } catch (ex: Exception) {
            ConnectionRepository.TAG
            // Decode the config once more if the first result could not be parsed
            try {
                val serverConfig = server.config?.trim()
                AppConfigStore.getGson().fromJson(
                    Coder.decodeAsync(context, serverConfig, null).await(), Proxy::class.java
                )
            } catch (ex: Exception) {
                null
            }
        }
        // Copies identity fields from the city and server onto the proxy. Each assignment is
        // skipped when parsing produced no proxy.
        proxy?.abbreviation = city.abbreviation
        proxy?.premium = city.isPremium
        proxy?.cityId = city.cityId
        proxy?.serverId = server.serverId
        proxy?.groupId = city.type
        return Triple(proxy, city, server)
    }
}
