/*
 * Follows every network matching a plain NetworkRequest and reports through two LiveData values.
 * liveData gets true on each available network and false only when no tracked network with a known
 * transport is left, and networkType gets the preferred network whenever one appears. Unlike the
 * default-network monitor, this monitor lets the set accumulate networks, so the preference order
 * decides the result. start must run before any callback arrives, and it registers nothing when
 * connectivityManager is null.
 */
package app.network3

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import app.carrier.Memory
import androidx.lifecycle.MutableLiveData

internal class NetworkMonitor(val liveData: MutableLiveData<Boolean>, val networkType: MutableLiveData<Network>) :
    ConnectivityManager.NetworkCallback(),
    NetworkWatcher {
    /**
     * Insertion-ordered set of networks reported available and not yet lost, so the earliest
     * suitable entry wins in onAvailable.
     */
    var networks: MutableSet<Network> = LinkedHashSet()

    override fun start(context: Context) {
        Memory.getInstance().connectivityManager
            ?.registerNetworkCallback(NetworkRequest.Builder().build(), this)
    }

    /**
     * True when the capabilities list any of six physical transports; a network with only the VPN
     * transport gives false, as does one with no capabilities.
     */
    fun hasAnyTransport(network: Network): Boolean {
        val caps =
            Memory.getInstance().connectivityManager?.getNetworkCapabilities(network)

        val cellular = caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false

        val wifi = caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false

        val ethernet =
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false

        val wifiAware = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && caps?.hasTransport(
            NetworkCapabilities.TRANSPORT_WIFI_AWARE
        ) ?: false

        val bluetooth =
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ?: false
        val lowpan = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && caps?.hasTransport(
            NetworkCapabilities.TRANSPORT_LOWPAN
        ) ?: false
        return (cellular || wifi || ethernet || wifiAware || bluetooth || lowpan);
    }

    fun hasTransport(network: Network, transport: Int): Boolean {
        val caps =
            Memory.getInstance().connectivityManager?.getNetworkCapabilities(network)
        return caps?.hasTransport(transport) ?: false
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        networks.add(network)
        liveData.postValue(true)
        // Prefer a non-VPN network with a known transport, then any VPN network.
        val preferred = networks.filter { hasAnyTransport(it) }
            .firstOrNull { !hasTransport(it, NetworkCapabilities.TRANSPORT_VPN) }
            ?: networks.firstOrNull { hasTransport(it, NetworkCapabilities.TRANSPORT_VPN) }
        networkType.postValue(preferred ?: network)
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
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
        networks.removeAll { it == network }
        // Example: with Wi-Fi and cellular tracked, losing Wi-Fi leaves cellular, so no false is
        // posted and networkType keeps its last value.
        networks.removeAll { !hasAnyTransport(it) }
        if (networks.size == 0) {
            liveData.postValue(false)
        }
    }
}
