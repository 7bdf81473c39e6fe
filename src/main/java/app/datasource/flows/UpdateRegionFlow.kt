/*
 * Overwrites the value held by MemStore.activityLazy's store with the constructor's region,
 * ignoring the previous value.
 */
package app.datasource.flows

import app.datasource.MemStore
import com.miderex.gamebooster.datasource.proto.RegionItemProto

class UpdateRegionFlow(private val proto: RegionItemProto) {
    suspend operator fun invoke() {
        MemStore.activityLazy.value.updateData { proto }
    }
}
