package net.tunnel.client

/** Connection settings the app sets at start (BoosterApp.onCreate). */
class ConnectionSettings private constructor() {
    var retryCount = 0

    companion object {
        private val settings by lazy { ConnectionSettings() }

        @JvmStatic
        fun getInstance(): ConnectionSettings = settings
    }
}
