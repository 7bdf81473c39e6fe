package app.netmonitor

object NetworkConstants {
    @JvmField
    var tag: String? = null

    /** The base URL the SDK API clients were built with. */
    @JvmField
    var logActionPrefix: String? = null
}
