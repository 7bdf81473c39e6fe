package net.tunnel.client

/** Options the app sets at start (BoosterApp.onCreate). */
object SdkOptions {
    var poolSize = 0
        private set
    var autoSelect = false
    var strictMode = true

    fun setPoolSize(size: Int) {
        poolSize = size
    }
}
