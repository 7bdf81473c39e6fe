/*
 * Follows the system's default network and publishes whether one is up and which one it is. After
 * register, onAvailable replaces activeNetworks with the new default and onLost prunes it. Posted
 * values reach observers later on the main thread.
 */
package app.network.callback

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.lifecycle.MutableLiveData
import app.datasource.MemStore

/**
 * available gets true on each onAvailable and false when onLost empties the set; networkType keeps
 * its last value after a loss.
 */
class DefaultNetworkCallback(
    val available: MutableLiveData<Boolean>,
    val networkType: MutableLiveData<Network>
) : ConnectivityManager.NetworkCallback(),
    NetworkCallbackRegistrar {
    /**
     * Holds at most the current default network, since onAvailable clears the set before adding.
     */
    var activeNetworks = mutableSetOf<Network>()

    override fun register(context: Context) {
        // Exceptions are swallowed, which leaves the callback unregistered; the context argument
        // is unused.
        try {
            MemStore.connectivityManager.registerDefaultNetworkCallback(this)
        } catch (unused: Exception) {
        }
    }

    fun hasTransportType(network: Network, transport: Int): Boolean {
        return try {
            MemStore.connectivityManager.getNetworkCapabilities(network)
                ?.hasTransport(transport) ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * True for Wi-Fi, cellular, Ethernet, Bluetooth, and Wi-Fi Aware or LoWPAN on the APIs that
     * define them. VPN alone gives false, as do null capabilities and errors.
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
        // The default network's callback gets no onLost for the network it replaces.
        activeNetworks.clear()
        activeNetworks.add(network)
        // Prefer a usable non-VPN network, then fall back to a VPN network.
        var active =
            activeNetworks.filter { hasUsableTransport(it) }.firstOrNull { !hasTransportType(it,
                NetworkCapabilities.TRANSPORT_VPN) }
        if (active == null){
            active = activeNetworks.firstOrNull { hasTransportType(it,
                NetworkCapabilities.TRANSPORT_VPN) }

        }
        // With one network in the set, every branch yields that same network. A usable non-VPN
        // network picks it, a VPN picks it in the fallback, and otherwise the elvis returns it, so
        // desired always equals network.
        val desired = active?:network
        available.postValue(true)
        networkType.postValue(desired)
    }

    /**
     * These overrides only delegate to super, so capability, link and losing changes do not
     * re-rank or repost anything.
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
        // Example: losing the current default removes it above and leaves the set empty, so false
        // is posted. A lost network other than the stored one leaves the stored one in place
        // unless it stopped being usable.
        activeNetworks.removeAll { !hasUsableTransport(it) }
        if (activeNetworks.size == 0) {
            available.postValue(false)
        }
    }
}
