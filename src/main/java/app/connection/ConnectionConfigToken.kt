/*
 * Gson type token so ConnectionConfig can be deserialized through its captured type.
 */
package app.connection

import com.google.gson.reflect.TypeToken
import com.miderex.sdk.connection.ConnectionConfig

@Suppress("FunctionName")
class ConnectionConfigToken   : TypeToken<ConnectionConfig>()
