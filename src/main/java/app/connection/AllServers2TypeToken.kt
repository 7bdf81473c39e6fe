/*
 * Gives Gson a concrete generic type token for reading AllServers2 values.
 */
package app.connection

import com.google.gson.reflect.TypeToken
import com.miderex.sdk.connection.model.AllServers2

class AllServers2TypeToken : TypeToken<AllServers2>() {}
