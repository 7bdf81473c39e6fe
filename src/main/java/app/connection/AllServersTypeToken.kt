/*
 * Supplies Gson with the full generic type AllServers2 for deserialization.
 */
package app.connection

import com.google.gson.reflect.TypeToken
import com.miderex.sdk.connection.model.AllServers2

class AllServersTypeToken : TypeToken<AllServers2>()
