/*
 * Follows the system default network and reports it through two LiveData values. liveData gets
 * true when a default network becomes available and false once no tracked network with a known
 * transport is left, while networkType gets the network chosen on each change. start must run
 * first; it registers this object as the default-network callback on API 24 and later, and on
 * older devices nothing is ever posted. postValue lets the callbacks run on any thread.
 */
package app.network3

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import app.carrier.Memory
import androidx.lifecycle.MutableLiveData

internal class DefaultNetworkMonitor(val liveData: MutableLiveData<Boolean>, val networkType: MutableLiveData<Network>) :
    ConnectivityManager.NetworkCallback(),
    NetworkWatcher {
    /**
     * Because onAvailable clears it first, this set holds at most one network, the latest default.
     */
    var networks: MutableSet<Network> = LinkedHashSet()

    override fun start(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val manager = Memory.getInstance().connectivityManager
            if (manager != null) {
                try {
                    manager.registerDefaultNetworkCallback(this)
                } catch (e: SecurityException) {
                    // Registration is skipped when it is not permitted.
                }
            }
        }
    }

    /**
     * Null stands for a missing manager, a network the system no longer knows, or a denied query,
     * and callers treat all three as having no transport.
     */
    private fun capabilitiesOf(network: Network): NetworkCapabilities? {
        val manager = Memory.getInstance().connectivityManager ?: return null
        return try {
            manager.getNetworkCapabilities(network)
        } catch (e: SecurityException) {
            null
        }
    }

    fun hasAnyTransport(network: Network): Boolean {
        val caps = capabilitiesOf(network)

        val cellular = caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false

        val wifi = caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false

        val ethernet =
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false

        // The Elvis operator binds tighter than &&, so this reads as the API check and
        // (hasTransport or false); the Wi-Fi Aware constant exists only from API 26.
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
        val caps = capabilitiesOf(network)
        return caps?.hasTransport(transport) ?: false
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        // The default network's callback gets no onLost for the network it replaces.
        networks.clear()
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
        networks.removeAll { !hasAnyTransport(it) }
        if (networks.size == 0) {
            liveData.postValue(false)
        }
    }
}
