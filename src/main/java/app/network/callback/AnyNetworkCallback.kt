/*
 * Tracks the networks that match a default request and publishes whether any of them is up and
 * which one to use. After register, the system calls onAvailable and onLost, which grow and prune
 * activeNetworks and rank its members with the capability checks below. Values are posted, so
 * observers receive them later on the main thread.
 */
package app.network.callback

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.MutableLiveData
import app.datasource.MemStore

/**
 * liveData gets true on every onAvailable and false only when onLost empties the set; networkType
 * is not updated when a network is lost.
 */
class AnyNetworkCallback(
    val liveData: MutableLiveData<Boolean>,
    val networkType: MutableLiveData<Network>
) : ConnectivityManager.NetworkCallback(),
    NetworkCallbackRegistrar {
    /**
     * The set keeps insertion order, so a repeated network is stored once and the first searches
     * below pick the earliest-added match.
     */
    var activeNetworks = mutableSetOf<Network>()

    override fun register(context: Context) {
        // An exception from registration is dropped, so no callbacks ever arrive; the context
        // argument is not used.
        try {
            MemStore.connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                this
            )
        } catch (unused: Exception) {
        }
    }

    fun hasTransportType(network: Network, transport: Int): Boolean {
        return try {
            MemStore.connectivityManager.getNetworkCapabilities(network)?.hasTransport(transport)
                ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Usable means Wi-Fi, cellular, Ethernet, Bluetooth, or Wi-Fi Aware or LoWPAN on newer APIs.
     * VPN alone does not count, and null capabilities or errors give false.
     */
    fun hasUsableTransport(network: Network): Boolean {
        var result = false
        try {
            MemStore.connectivityManager.getNetworkCapabilities(network)?.let { networkCapabilities ->
                when {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                        result = true
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                        result = true
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ->
                        result = true
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ->
                        result = true
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ->
                        result = true
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                            && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) ->
                        result = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        activeNetworks.add(network)
        // Prefer a usable non-VPN network, then fall back to a VPN network.
        var active =
            activeNetworks.filter { hasUsableTransport(it) }.firstOrNull { !hasTransportType(it,
                NetworkCapabilities.TRANSPORT_VPN) }
        if (active == null){
            active = activeNetworks.firstOrNull { hasTransportType(it,
                NetworkCapabilities.TRANSPORT_VPN) }

        }
        // If neither search matches, the network just reported is posted anyway; a VPN picked by
        // the fallback need not be usable.
        val desired = active?:network
        liveData.postValue(true)
        networkType.postValue(desired)
    }

    /**
     * These three overrides only call super, so capability, link and losing changes never touch
     * activeNetworks or the posted values.
     */
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties)
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        activeNetworks.removeAll { it == network }
        // Example: while holding Wi-Fi and a network reporting only VPN transport, losing Wi-Fi
        // removes it on the line above and the VPN on this line, so the set empties and false is
        // posted.
        activeNetworks.removeAll { !hasUsableTransport(it) }
        if (activeNetworks.size == 0) {
            liveData.postValue(false)
        }
    }
}
