/*
 * Subclasses Gson's TypeToken so AllServers2 can be passed as a Type.
 */
package app.connection

import com.miderex.sdk.connection.model.AllServers2

class ServerListType : com.google.gson.reflect.TypeToken<AllServers2>()
