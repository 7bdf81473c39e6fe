/*
 * Replaces the whole data of the store held by MemStore.appsLazy with the given install referrer
 * proto.
 */
package app.flows.update

import app.datasource.MemStore
import com.miderex.gamebooster.datasource.proto.InstallReferrerProto

class InstallReferrerUpdater(val installReferrer: InstallReferrerProto) {
    suspend fun update() {
        MemStore.appsLazy.value.updateData {
            installReferrer
        }
    }
}
