/*
 * Gson type token that carries LogConfig for generic deserialization.
 */
package app.datasource

import com.miderex.lightsail.analysis.model.LogConfig
import com.google.gson.reflect.TypeToken

class LogConfigToken : TypeToken<LogConfig>() {}
