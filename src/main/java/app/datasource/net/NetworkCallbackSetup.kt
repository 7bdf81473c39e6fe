/*
 * Attaches NetworkMonitor's raw mediators to its public LiveData with a 3-second debounce. A
 * connectivity event updates connected and launches a ConnectivityNotifier. A network event is
 * turned into a type code and, unless the code is zero, restarts a DelayedNetworkTypeReset; the
 * network itself goes straight to networkLive. MediatorLiveData forwards its sources only while it
 * has active observers, so these handlers stay idle until something observes the public streams.
 */
package app.datasource.net

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import app.datasource.MemStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class NetworkCallbackSetup(private val monitor: NetworkMonitor) {
    fun run() {
        monitor.connectivityLive.addSource(monitor.connectedMediator) {
            // Only a changed value cancels the pending notification and replaces connected.
            if (monitor.connected == null || monitor.connected != it) {
                monitor.connectionJob?.cancel()
                monitor.connected = it
            }

            // Every event starts a new notifier, which posts whatever connected holds when its 3 s
            // are up.
            monitor.connectionJob = GlobalScope.launch(Dispatchers.Main) {
                ConnectivityNotifier(monitor).run()
            }
        }

        monitor.typeLive.addSource(monitor.networkMediator) {
            val connType = determineConnectionType(it)

            // 0 means not connected; that type is never posted
            if (connType != 0) {
                // Restarting the job means a burst posts only its last type: type 1 at 0 s
                // followed by type 4 at 1 s posts 4 at 4 s.
                monitor.typeJob?.cancel()
                monitor.connectionType = connType
                monitor.typeJob = GlobalScope.launch(Dispatchers.Main) {
                    DelayedNetworkTypeReset(monitor).run()
                }
            }
        }

        // The network is forwarded at once, without the debounce.
        monitor.networkLive.addSource(monitor.networkMediator) { monitor.networkLive.value = it }
    }

    /**
     * Returns 0 when not connected, 1 for Wi-Fi, 2 to 5 for 2G to 5G cellular,
     * 6 for other cellular, 10 for ethernet and 100 for anything else.
     */
    private fun determineConnectionType(network0: Network?): Int {
        val connManager = MemStore.connectivityManager
        var network: Network? = network0
        // All transport flags start false, so a failed lookup leaves none of them set.
        var isConnectedWifi = false
        var isConnectedWifi2 = isConnectedWifi
        var isConnectedCellular = isConnectedWifi2
        var isConnectedEthernet = isConnectedWifi

        // On API 23 and later, a null network means the active one.
        if (network == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            network = connManager.activeNetwork
        }

        if (network != null) {
            // If the capabilities lookup throws, the flags stay false, and a connected device is
            // reported as 100.
            try {
                val details: NetworkCapabilities? = connManager.getNetworkCapabilities(network)
                isConnectedCellular = details?.hasTransport(TRANSPORT_CELLULAR) == true
                isConnectedWifi2 = details?.hasTransport(TRANSPORT_WIFI) == true
                isConnectedEthernet = details?.hasTransport(TRANSPORT_ETHERNET) == true
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else {
            // Reached below API 23 with a null network, or when there is no active network; reads
            // the legacy type of the active network info.
            val se: NetworkInfo? = connManager.activeNetworkInfo
            isConnectedWifi = se?.let { it.type == ConnectivityManager.TYPE_WIFI } ?: false
            isConnectedWifi2 = isConnectedWifi
            isConnectedCellular = se?.let { it.type == ConnectivityManager.TYPE_MOBILE } ?: false
            isConnectedEthernet =
                se?.let { it.type == ConnectivityManager.TYPE_ETHERNET } ?: false

        }

        // Checks run in order: not connected wins, then Wi-Fi over cellular over ethernet. A
        // network with both Wi-Fi and cellular transports therefore gives 1.
        return when {
            !monitor.isConnected() -> {
                0
            }
            isConnectedWifi2 -> {
                return 1
            }
            // The generation comes from the active network's subtype, not from the network passed
            // in. Unknown or unlisted subtypes give 6.
            isConnectedCellular -> when (connManager.activeNetworkInfo?.subtype) {
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN,
                TelephonyManager.NETWORK_TYPE_GSM,
                -> return 2

                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                -> return 3

                // 19 is LTE carrier aggregation, which has no public constant
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN, 19 -> return 4

                TelephonyManager.NETWORK_TYPE_NR -> return 5

                TelephonyManager.NETWORK_TYPE_UNKNOWN -> return 6

                else -> 6
            }
            isConnectedEthernet -> 10
            else -> 100
        }
    }
}
