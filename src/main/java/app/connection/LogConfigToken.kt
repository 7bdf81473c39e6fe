/*
 * Gson type token letting Gson deserialize JSON into a LogConfig instance.
 */
package app.connection

import com.google.gson.reflect.TypeToken
import com.miderex.sdk.analysis.model.LogConfig

@Suppress("FunctionName")
class LogConfigToken : TypeToken<LogConfig>()
