/*
 * Stores VpnManager's recommended server, requested with argument 1, in MemStore.cachedServer.
 */
package app.home.fragment

import app.datasource.MemStore
import app.vpn.control.VpnManager

class FetchServerCoroutine {

    suspend fun run() {
        MemStore.cachedServer = VpnManager.getRecommendedServer(1)
    }
}
