/*
 * Replaces the stored region list with the normal and premium servers from
 * VpnManager.apiGetServers, inside one updateData call on the connectivity store. It runs only
 * after RegionFlows.isRefreshing has been set to true, consumes that flag, and sets
 * RegionFlows.isFirstLoad to true during the transform.
 */
package app.datasource.flows

import app.datasource.MemStore
import app.vpn.control.VpnManager
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import com.miderex.gamebooster.datasource.proto.RegionItemsProto

object RenewRegionsListFlow {

    suspend operator fun invoke() {
        // Atomically turns true into false, so each raised flag yields at most one refresh; when
        // the flag is already false the store is left untouched.
        if (!RegionFlows.isRefreshing.compareAndSet(true, false)) return

        MemStore.connectivityLazy.value.updateData { prev: RegionItemsProto ->
            val normal = VpnManager.apiGetServers()?.normalServers
            val premium = VpnManager.apiGetServers()?.premiumServers

            // A null normal list leaves regionsList null, so the store ends up empty; premium
            // entries follow the normal ones.
            val regionsList: List<RegionItemProto>? = normal?.let { list ->
                (list + (premium ?: listOf())).map { server ->
                    RegionItemProto.newBuilder().apply {
                        type = 2
                        abbreviation = server.abbreviation
                        nation = server.nation
                        city = server.cityName
                        cid = server.cityId
                        // Falls back to 100 when the rating is missing or not a number
                        rating = try {
                            // Example: "87.6" parses to 87.6 and truncates to 87.
                            server.rating?.toFloat()?.toInt() ?: 100
                        } catch (e: NumberFormatException) {
                            100
                        }
                        config = server.config
                        vid = server.serverId
                        this.premium = server.isPremium
                        groupId = server.groupId
                    }.build()
                }
            }

            RegionFlows.isFirstLoad.getAndSet(true)

            with(prev.toBuilder()) {
                // Clearing first makes this a replacement of the stored items rather than an
                // append.
                clearRegionItems()
                addAllRegionItems(regionsList.orEmpty())
                build()
            }
        }
    }
}
