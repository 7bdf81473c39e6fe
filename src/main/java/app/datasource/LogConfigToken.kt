package app.datasource

import com.miderex.lightsail.analysis.model.LogConfig
import l.e.e.f0.a

/**
 * Subclassing keeps LogConfig in the generic superclass signature for runtime reflection.
 */
class LogConfigToken : a<LogConfig>() {}
