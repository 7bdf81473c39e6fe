/*
 * Gson type token that carries the Server type for deserialization.
 */
package app.datasource

import com.miderex.sdk.exposed.model.Server
import com.google.gson.reflect.TypeToken

class ServerListToken : TypeToken<Server>()
