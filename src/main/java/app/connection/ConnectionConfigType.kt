/*
 * Declares a Gson type token that carries the ConnectionConfig generic type.
 */
package app.connection

import com.miderex.sdk.connection.ConnectionConfig

class ConnectionConfigType : com.google.gson.reflect.TypeToken<ConnectionConfig>()
