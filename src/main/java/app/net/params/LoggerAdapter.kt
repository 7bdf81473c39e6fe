package app.net.params

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Raising the logging level still produces no output.
 */
class LoggerAdapter : HttpLoggingInterceptor.Logger {

  override fun log(message: String) {
    // HTTP logging output is discarded
  }
}
