/*
 * Declares a Gson type token that carries the LogConfig generic type.
 */
package app.connection

import com.miderex.sdk.analysis.model.LogConfig

class LogConfigType : com.google.gson.reflect.TypeToken<LogConfig>()
