/*
 * Keeps a single, lazily created monitor that turns platform network callbacks into debounced
 * LiveData and Glide connectivity notifications. Construction registers a callback, chosen by API
 * level, that receives connectedMediator and networkMediator. It then queues NetworkCallbackSetup
 * and InitialStateSetter on the main thread to attach and seed those mediators. The fields
 * connected, connectionType and their jobs are shared with those helpers and with
 * ConnectivityNotifier and DelayedNetworkTypeReset, all launched on Dispatchers.Main. isConnected
 * and hasValidNetwork query ConnectivityManager directly and bypass the debounce.
 */
package app.datasource.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_LOWPAN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkCapabilities.TRANSPORT_WIFI_AWARE
import android.os.Build
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.MemStore
import app.network.callback.DefaultNetworkCallback as NetworkCallbackApi24
import app.network.callback.AnyNetworkCallback as NetworkCallbackLegacy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.bumptech.glide.manager.ConnectivityMonitor
import java.lang.ref.WeakReference

class NetworkMonitor private constructor(
    context: Context,
) : ConnectivityMonitor {

    companion object {
        /**
         * The lazy is synchronized by default, so concurrent first calls to getInstance still
         * build only one monitor from MemStore.context.
         */
        val lazyInstance =
            lazy { NetworkMonitor(MemStore.context) }

        fun getInstance(): NetworkMonitor = lazyInstance.value

        var tag: String = NetworkMonitor::class.java.simpleName

        /**
         * True when any network has one of six transports and the active network counts as
         * connected. The connection check is about the active network, not the one being looped
         * over. An empty network list gives false.
         */
        val hasValidNetwork: Boolean
            get() {
                for (network in MemStore.connectivityManager.allNetworks) {
                    var isCellular = false
                    var isWiFi = false
                    var isEthernet = false
                    var isWifiAware = false
                    var isBluetooth = false
                    var isLowPan = false

                    // A lookup that throws leaves every flag false, so that network cannot make
                    // the result true.
                    try {
                        val networkCapabilities =
                            MemStore.connectivityManager.getNetworkCapabilities(network)

                        isCellular = networkCapabilities?.hasTransport(TRANSPORT_CELLULAR) == true
                        isWiFi = networkCapabilities?.hasTransport(TRANSPORT_WIFI) == true
                        isEthernet = networkCapabilities?.hasTransport(TRANSPORT_ETHERNET) == true

                        // Wi-Fi Aware needs API 26 and LoWPAN needs API 27; earlier versions treat
                        // them as absent.
                        isWifiAware = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                && networkCapabilities?.hasTransport(TRANSPORT_WIFI_AWARE) == true

                        isBluetooth =
                            networkCapabilities?.hasTransport(TRANSPORT_BLUETOOTH) == true

                        isLowPan =
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                                    && networkCapabilities?.hasTransport(TRANSPORT_LOWPAN) == true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if ((isCellular || isWiFi || isEthernet || isWifiAware || isBluetooth || isLowPan)
                        && getInstance().isConnected()
                    )
                        return true
                }
                return false
            }
    }

    /**
     * The lifecycle callbacks of ConnectivityMonitor need no work here.
     */
    override fun onStart() {
    }

    override fun onDestroy() {
    }

    override fun onStop() {
    }

    /**
     * Listeners are held weakly so they can still be collected; ConnectivityNotifier skips
     * references that have been cleared.
     */
    internal val listeners: MutableList<WeakReference<ConnectivityMonitor.ConnectivityListener?>>

    // LiveData for observers; values reach it only after the debounce delay
    internal val connectivityLive: MediatorLiveData<Boolean>
    internal val typeLive: MediatorLiveData<Int>
    /**
     * Unlike the other two, this stream receives each network at once, without the delay.
     */
    internal val networkLive: MediatorLiveData<Network>

    // Internal LiveData that this cache listens to. These are the events that this is debouncing
    internal val connectedMediator: MutableLiveData<Boolean>
    internal val networkMediator: MutableLiveData<Network>

    // The most recent connectivity value received, posted once the delay has passed
    internal var connected: Boolean?

    // The current job that is delaying the posting to the external stream (so that it can be cancelled if another event happens)
    internal var connectionJob: Job?
    internal var connectionType: Int?
    internal var typeJob: Job?

    init {
        listeners = ArrayList()
        connectivityLive = MediatorLiveData()
        typeLive = MediatorLiveData()
        networkLive = MediatorLiveData()
        connectedMediator = MutableLiveData()
        networkMediator = MutableLiveData()
        connected = null
        connectionJob = null
        connectionType = null
        typeJob = null

        // Dispatchers.Main queues both blocks in order, so setup attaches the sources before the
        // seeded values reach them.
        GlobalScope.launch(Dispatchers.Main) {
            NetworkCallbackSetup(this@NetworkMonitor).run()
        }

        GlobalScope.launch(Dispatchers.Main) {
            InitialStateSetter(this@NetworkMonitor).run()
        }

        when {
            // N is API 24; older versions get the other callback class.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
                NetworkCallbackApi24(connectedMediator, networkMediator)

            else ->
                NetworkCallbackLegacy(connectedMediator, networkMediator)

        }.run {
            // register receives the constructor context, which the monitor itself does not keep.
            register(context)
        }
    }

    /**
     * A connecting network counts as connected; no active network info gives false.
     */
    fun isConnected(): Boolean {
        val connManager: ConnectivityManager = MemStore.connectivityManager

        return connManager.activeNetworkInfo
            ?.let { it.isConnectedOrConnecting }
            ?: false
    }
}
