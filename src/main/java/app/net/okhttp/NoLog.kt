package app.net.okhttp

/** The SDK's logger in a release build: writes nothing. */
object NoLog {
    fun e(tag: String, message: () -> String) {}
}
