package app.netmonitor

object NetworkConstants {
    @JvmField
    var tag: String? = null
}
