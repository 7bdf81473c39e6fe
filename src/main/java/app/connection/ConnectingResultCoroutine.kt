/*
 * Turns one server entry into a connection result. The entry's config text is decoded through
 * Coder and parsed by Gson into a Proxy, which is then stamped with identity fields from the
 * exposed Server. The result also holds a city view containing only that server. Parsing is tried
 * twice; if both attempts fail, the proxy in the result is null while the other two parts are
 * still built.
 */
package app.connection

import android.content.Context
import app.analysis.BuryingPoint
import com.miderex.core.model.Proxy
import com.miderex.sdk.Coder
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.exposed.model.Server

internal class ConnectingResultCoroutine(private val server: ServersList.Server,private val context: Context,private val exposedServer: Server) {

    suspend operator fun invoke(): Triple<Proxy?, CityWithOneServerVo, ServersList.Server> {
        var deriving:Proxy ? = null
        // The config is trimmed first, so whitespace around the stored text never reaches the
        // decoder.
        var decoded = Coder.decodeAsync(context, server.config?.trim(), null).await()
        try {
            deriving = AppConfigStore.getGson().fromJson(decoded, Proxy::class.java)
        } catch (e: Exception) {
            // Decode once more and retry parsing; a second failure leaves the proxy null
            try {
                decoded = Coder.decodeAsync(context, server.config?.trim(), null).await()
                deriving = AppConfigStore.getGson().fromJson(decoded, Proxy::class.java)
            } catch (e:Exception){
            }

        }
        // The ?. calls skip these copies when parsing failed; otherwise the proxy carries the
        // exposed server's IDs, abbreviation and premium flag.
        deriving?.abbreviation = exposedServer.abbreviation
        deriving?.premium = exposedServer.isPremium
        deriving?.cityId = exposedServer.cityId
        deriving?.serverId = exposedServer.serverId
        deriving?.groupId = exposedServer.groupId
        BuryingPoint.instance.auto(8)
        return Triple(
            deriving,
            CityWithOneServerVo(
                exposedServer.cityId,
                listOf(server),
                exposedServer.cityName,
                exposedServer.nation,
                exposedServer.abbreviation,
                null,
                exposedServer.isPremium,
                exposedServer.groupId
            ),
            server
        )
    }
}
