/*
 * Holds the device's connectivity state in LiveData for observers, through a lazily built
 * process-wide singleton. A platform watcher, picked by API level, writes raw values into
 * connectedLiveData and networkLiveData. Observer classes attached as mediator sources turn those
 * values into the three mediators. The job and last-value fields are shared with the delay-job
 * extensions, which push the last value after 3000 ms and then clear the job. The static
 * connectivityStatus query reads the ConnectivityManager directly instead of the LiveData.
 */
package app.netmonitor

import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import app.carrier.Memory
import app.network3.DefaultNetworkMonitor
import app.network3.NetworkMonitor
import app.network3.NetworkWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

class NetworkRepository {

    val connectedMediator = MediatorLiveData<Boolean>()
    val signalMediator = MediatorLiveData<Int>()
    @JvmField
    val networkMediator = MediatorLiveData<Network>()

    /**
     * Raw inputs written by the watcher; networkLiveData feeds two of the mediators above.
     */
    @JvmField
    val connectedLiveData = MutableLiveData<Boolean>()
    val networkLiveData = MutableLiveData<Network>()

    /**
     * The delay functions reset these to null once their 3000 ms wait ends.
     */
    @JvmField
    var connectionJob: Job? = null
    @JvmField
    var signalJob: Job? = null

    /**
     * Latest value waiting for the delayed push; while null, the delayed job pushes nothing.
     */
    @JvmField
    var lastConnected: Boolean? = null
    @JvmField
    var lastSignal: Int? = null

    init {
        // addSource is a main-thread call, hence Dispatchers.Main; the coroutine is queued, so
        // sources attach after the constructor returns.
        GlobalScope.launch(Dispatchers.Main) {
            with(connectedMediator) {
                addSource(connectedLiveData, AvailabilityObserver(this@NetworkRepository))
            }
            with(signalMediator) {
                addSource(networkLiveData, NetworkTypeObserver(this@NetworkRepository))
            }
            with(networkMediator) {
                addSource(networkLiveData, NetworkLostObserver(this@NetworkRepository))
            }
        }
        // A separate Main coroutine, because setValue is main-thread only; it is launched after
        // the source-attaching one above.
        GlobalScope.launch(Dispatchers.Main) {
            runInitialStateJob()
        }
        // API 24 (N) and up gets DefaultNetworkMonitor and older releases get NetworkMonitor, both
        // writing to the same two LiveData.
        val registrarService: NetworkWatcher = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DefaultNetworkMonitor(
                liveData = connectedLiveData,
                networkType = networkLiveData
            )
        } else {
            NetworkMonitor(
                liveData = connectedLiveData,
                networkType = networkLiveData
            )
        }
        if (Memory.instance == null) {
            synchronized(Memory::class.java) {
                if (Memory.instance == null) {
                    Memory.instance = Memory()
                }
            }
        }
        val memory = Memory.instance!!
        registrarService.start(context = memory.context)
    }

    companion object {
        val TAG: String = NetworkRepository::class.java.simpleName

        var cachedInstance: NetworkRepository? = null

        // True when any network has one of the listed transports
        val connectivityStatus: Boolean
            get() {
                if (Memory.instance == null) {
                    synchronized(Memory::class.java) {
                        if (Memory.instance == null) {
                            Memory.instance = Memory()
                        }
                    }
                }
                // A null manager or an empty network array gives false.
                return Memory.instance!!.connectivityManager?.allNetworks?.any { network ->
                    if (Memory.instance == null) {
                        synchronized(Memory::class.java) {
                            if (Memory.instance == null) {
                                Memory.instance = Memory()
                            }
                        }
                    }
                    // A SecurityException or null capabilities leaves every flag false, so that
                    // network does not count.
                    val networkCapabilities = Memory.instance!!.connectivityManager?.let { manager ->
                        try {
                            manager.getNetworkCapabilities(network)
                        } catch (ex: SecurityException) {
                            null
                        }
                    }
                    val isCellular = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
                    val isWifi = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                    val isEthernet = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false
                    // The API checks keep the Wi-Fi Aware (26) and LoWPAN (27) lookups off older
                    // releases.
                    val isWifiAware = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ?: false
                    val isBluetooth = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ?: false
                    val isLowPan = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) ?: false
                    isCellular || isWifi || isEthernet || isWifiAware || isBluetooth || isLowPan
                } ?: false
            }

        /**
         * The unlocked read is the fast path; the locked recheck stops two threads from each
         * building a repository.
         */
        val instance: NetworkRepository
            get() = cachedInstance ?: synchronized(NetworkRepository::class.java) {
                cachedInstance ?: NetworkRepository().also {
                    cachedInstance = it
                }
            }
    }
}
