/*
 * Serves the region list and the selected region from two MemStore DataStores, substituting an
 * empty default proto on a read IOException and rethrowing other errors. Each region-list
 * emission, unless it consumes a set first-load flag, raises isRefreshing and launches a renew job
 * on the IO dispatcher. An empty stored list is filled from the VPN manager's locally cached
 * servers, converted to proto items.
 */
package app.datasource.flows

import app.datasource.MemStore
import app.vpn.control.VpnManager
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import com.miderex.gamebooster.datasource.proto.RegionItemsProto
import com.miderex.sdk.exposed.model.Server
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

object RegionFlows {

    val isRefreshing = AtomicBoolean(false)

    val isFirstLoad = AtomicBoolean(false)

    val regionsItemFlow: Flow<MutableList<RegionItemProto>> =
        MemStore.connectivityLazy.value.data.catch { exception ->
            // dataStore.data throws an IOException when an error is encountered when reading data
            if (exception is IOException) {
                emit(RegionItemsProto.getDefaultInstance())
            } else {
                throw exception
            }
        }.map {

            // Refresh the region list in the background
            if (!isFirstLoad.compareAndSet(true, false)) {
                // compareAndSet(true, false) clears isFirstLoad and skips the refresh for exactly
                // one emission when the flag was set; every other emission triggers a renew.
                isRefreshing.getAndSet(true)
                GlobalScope.launch(MemStore.ioDispatcher) { RenewRegionsListFlow() }
            }

            // Copied into a mutable ArrayList so cached servers can be appended without touching
            // the proto's own list.
            val searchList = ArrayList(it.regionItemsList)

            if (searchList.isNullOrEmpty()) {
                searchList.addAll(getLocalCacheServers())
            }

            searchList
        }

    val regionFlow: Flow<RegionItemProto> =
        MemStore.activityLazy.value.data.catch { exception ->
            // dataStore.data throws an IOException when an error is encountered when reading data
            if (exception is IOException) {
                emit(RegionItemProto.getDefaultInstance())
            } else {
                throw exception
            }
        }.map {
            // A stored region with an empty nation counts as unset and becomes
            // MemStore.defaultRegion, which also covers the default instance emitted on
            // IOException.
            if (it.nation.isNullOrEmpty()) MemStore.defaultRegion
            else it
        }

    /**
     * A null cache result yields an empty list; normal servers come before premium ones in the
     * output.
     */
    suspend fun getLocalCacheServers() =
        VpnManager.localCacheServers()
            .let { vpnServers ->
                (vpnServers?.normalServers.orEmpty() + vpnServers?.premiumServers.orEmpty())
                    .engineCountriesToProto()
            }

    private fun List<Server>.engineCountriesToProto(): ArrayList<RegionItemProto> {
        val engineCountriesIterator = ArrayList<RegionItemProto>()

        forEach { country ->
            engineCountriesIterator.add(
                with(RegionItemProto.newBuilder()) {
                    type = 2
                    abbreviation = country.abbreviation
                    nation = country.nation
                    city = country.cityName
                    cid = country.cityId
                    // Unparsable or missing ratings default to 100
                    rating = country.rating?.let {
                        try {
                            // Parsing through Float accepts decimal strings and truncates, so
                            // "87.9" becomes 87; text such as "n/a" throws and falls back to 100.
                            it.toFloat().toInt()
                        } catch (e: NumberFormatException) {
                            null
                        }
                    } ?: 100
                    config = country.config
                    vid = country.serverId
                    premium = country.isPremium

                    build()
                })
        }

        return engineCountriesIterator
    }
}
