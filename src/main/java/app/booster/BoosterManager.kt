/*
 * Keeps one shared booster that runs a connect or server-change flow and turns VPN action strings
 * into boost events. start and changeServer check the network and install location, report and
 * clean memory, then either ask VpnManager to connect or change server, or replay the success
 * actions. After that they suspend on stateChannel. syncVpn handles each action on the main
 * dispatcher: it updates the connecting, disconnecting and started flags and sends true or false
 * into that channel to resume the waiting flow. Each boost event method posts an integer code to
 * eventLiveData and forwards the event to every still-reachable callback in startedCallbackList.
 */
package app.booster

import app.ads.AdsRepository
import app.datasource.MemStore
import app.datasource.net.NetworkMonitor
import app.vpn.control.VpnManager
import androidx.lifecycle.MutableLiveData
import com.miderex.gamebooster.BoosterApp
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.exposed.model.Server
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class BoosterManager private constructor() : BoostCallbacks, BoostTracker {

    var startTimeMillis = 0L
    val bytesLiveData = MutableLiveData<Long>()
    /**
     * Capacity 1, so trySend from syncVpn never suspends, and a result sent before start or
     * changeServer reaches receive stays buffered for it.
     */
    var stateChannel = Channel<Boolean>(1)
    /**
     * Entries are weak, so this list does not keep listeners alive; cleared entries are skipped
     * when events are forwarded but are never removed.
     */
    val startedCallbackList = arrayListOf<WeakReference<BoostCallbacks>>()
    val eventLiveData = MutableLiveData<Int>()
    var started = AtomicBoolean(false)
    var connecting = AtomicBoolean(false)
    var disconnecting = AtomicBoolean(false)
    var pendingSync = AtomicBoolean(false)

    init {
        // Registers this manager with BoosterMonitor at most once, compared by referent.
        val list = BoosterMonitor.listeners.map { it.get() }.toList()
        if (!list.contains(this)) {
            BoosterMonitor.listeners.add(WeakReference(this))
        }
    }

    fun isConnecting() = connecting.get()

    fun isStarted() = started.get()

    suspend fun changeServer(game: String, config: ConnectionConfig) {
        if (!NetworkMonitor.hasValidNetwork) {
            onBoostStarted()
            return
        }
        val nativeLibraryDir = MemStore.context.applicationInfo.nativeLibraryDir
        // The app is installed on external storage
        if (nativeLibraryDir.startsWith("/mnt/asec", true)) {
            onAdClosed()
            return
        }
        // While set, a stop seen during disconnecting is absorbed by syncVpn instead of calling
        // setLoading(false).
        pendingSync.getAndSet(true)
        showMemoryInfo(CleanTools.getCurrentMemInfo())
        CleanTools.cleanMemory(arrayListOf(game), 2)
        VpnManager.changeServer(MemStore.context, game, config)
        // false arrives only from a STOP seen while connecting; pendingSync is cleared here as
        // well, so a later stop during disconnecting calls setLoading(false) again.
        if (!stateChannel.receive()) {
            pendingSync.getAndSet(false)
            return
        }
        // Reached only after syncVpn sent true, which happens once MemStore.isStarted was seen and
        // the interstitial load began.
        onCleanFinished()
        onCleanStarted()
        updateMemoryInfo(CleanTools.getCurrentMemInfo())
        onRetry()
        pendingSync.getAndSet(false)
    }

    suspend fun start(game: String, config: ConnectionConfig, vpnState: Int) {
        if (!NetworkMonitor.hasValidNetwork) {
            onBoostStarted()
            return
        }
        val nativeLibraryDir = MemStore.context.applicationInfo.nativeLibraryDir
        // The app is installed on external storage
        if (nativeLibraryDir.startsWith("/mnt/asec", true)) {
            onAdClosed()
            return
        }
        showMemoryInfo(CleanTools.getCurrentMemInfo())
        CleanTools.cleanMemory(arrayListOf(game), 2)
        if (vpnState == 1) {
            // Replays the connection actions instead of connecting again
            onActionChanged("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
            onActionChanged("com.miderex.vpnsdk.ACTION_FETCH_SERVERS")
            onActionChanged("com.miderex.vpnsdk.ACTION_ESTABLISH_SERVICE")
            onActionChanged("com.miderex.vpnsdk.ACTION_VPN_SUCCESS_SHOW_ADS")
            onActionChanged("com.miderex.vpnsdk.ACTION_VPN_SUCCESS")
            // startTimeMillis is assigned only on this replay path, not when VpnManager.connect is
            // used.
            startTimeMillis = Date().time
        } else {
            VpnManager.connect(MemStore.context, game, config)
        }
        // In either branch this waits for syncVpn. The replay queues CONNECTING before SUCCESS, so
        // SUCCESS sees connecting set and ends by sending true. A STOP while connecting sends
        // false and the flow returns without the clean events.
        if (!stateChannel.receive()) {
            return
        }
        onCleanFinished()
        onCleanStarted()
        updateMemoryInfo(CleanTools.getCurrentMemInfo())
        onRetry()
    }

    suspend fun syncVpn(action: String) {
        // The flags are read once at entry, so the branches below act on the state from before
        // this action changed it.
        val isConnecting = connecting.get()
        val isDisconnect = disconnecting.get()
        val isStarted = started.get()
        when (action) {
            "com.miderex.vpnsdk.ACTION_VPN_CONNECTING" -> {
                onDurationSet(250L)
                connecting.getAndSet(true)
                return
            }

            "com.miderex.vpnsdk.ACTION_FETCH_SERVERS" -> {
                onProgressUpdate(250L)
                return
            }

            "com.miderex.vpnsdk.ACTION_VPN_SUCCESS" -> {
                // When connecting was set, the when falls through to the wait-and-send code after
                // it; this is the only action that does.
                if (isConnecting) {
                    BoosterApp.onVpnConnected(MemStore.context)
                } else {
                    BoosterApp.onVpnConnected(MemStore.context)
                    // This path marks the boost started and reports setLoading(true) without
                    // sending on stateChannel or starting the ad load, so nothing suspended on
                    // receive is resumed by it.
                    setLoading(true)
                    connecting.getAndSet(false)
                    started.getAndSet(true)
                    return
                }
            }
            "com.miderex.vpnsdk.ACTION_ESTABLISH_SERVICE" -> {
                // ignore
                return
            }
            "com.miderex.vpnsdk.ACTION_VPN_SUCCESS_SHOW_ADS" -> {
                eventLiveData.postValue(19)
                return
            }
            "com.miderex.vpnsdk.ACTION_VPN_STOP" -> {
                // The checks run in priority order: connecting first, then disconnecting, then
                // started. Only one of onBoostCancelled, setLoading(false) or onResultShown fires.
                if (isConnecting) {
                    onBoostCancelled()
                    stateChannel.trySend(false)
                    connecting.getAndSet(false)
                } else if (isDisconnect) {
                    // compareAndSet both tests and clears pendingSync, so a stop absorbed during
                    // changeServer is absorbed once, and setLoading(false) fires only when no
                    // server change is pending.
                    if (!pendingSync.compareAndSet(true, false)) {
                        setLoading(false)
                    }
                } else if (isStarted) {
                    onResultShown()
                }
                // All three flags are cleared on every STOP, whichever branch ran.
                started.getAndSet(false)
                connecting.getAndSet(false)
                disconnecting.getAndSet(false)
                return
            }
            "com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING" -> {
                disconnecting.getAndSet(true)
                return
            }
            else -> return
        }
        // Polls every 100 ms until MemStore.isStarted is true; there is no timeout, so the flow
        // resumes only after that flag is set.
        while (true) {
            if (!MemStore.isStarted.get()) {
                delay(100)
            } else {
                break
            }
        }
        // The interstitial load is given 16000 ms before the boost is reported finished.
        AdsRepository.instance.startLoadInterstitialAdsUntil(16000L)
        onBoostFinished()
        // Resumes a start or changeServer suspended on receive, or leaves true buffered for the
        // next receive.
        stateChannel.trySend(true)
        connecting.getAndSet(false)
        started.getAndSet(true)
    }

    override fun onActionChanged(action: String) {
        // Each action runs in its own GlobalScope coroutine on the main thread, so handling is not
        // tied to any screen lifecycle, and actions sent in order are queued in that order.
        GlobalScope.launch(Dispatchers.Main) {
            syncVpn(action)
        }
    }

    override fun onStatsUpdated(
        p0: Long?,
        p1: Long?,
        p2: Long?,
        p3: Long?,
        p4: String?,
        p5: Int?,
        p6: String?,
        p7: Int?,
        p8: Boolean?,
        p9: Int,
        p10: Long
    ) {
        // Only when p9 equals 1 is p10 published to bytesLiveData; every other p9 value is
        // ignored.
        if (p9 == 1) {
            bytesLiveData.postValue(p10)
        }
    }

    override fun onStatsSynced(
        p0: Long?,
        p1: Long?,
        p2: String?,
        p3: Int?,
        p4: String?,
        p5: Int?,
        p6: Boolean?,
        p7: Long
    ) {

    }

    override fun connect2(server: Server, p1: Float?, p2: Float?, p3: Float?) {

    }

    override fun disconnect() {

    }

    override fun restoreConnection() {

    }

    override fun observeStatus(callback: Channel<Boolean>) {

    }

    override fun onBoostStarted() {
        // postValue keeps only the latest value until the main thread runs, so observers of
        // eventLiveData may see just the last of several codes posted back to back. The callback
        // list still receives every event.
        eventLiveData.postValue(11)
        startedCallbackList.forEach {
            it.get()?.onBoostStarted()
        }
    }

    override fun onBoostFinished() {
        eventLiveData.postValue(4)
        startedCallbackList.forEach {
            it.get()?.onBoostFinished()
        }
    }

    override fun onCleanStarted() {
        eventLiveData.postValue(6)
        startedCallbackList.forEach {
            it.get()?.onCleanStarted()
        }
    }

    override fun onCleanFinished() {
        eventLiveData.postValue(5)
        startedCallbackList.forEach {
            it.get()?.onCleanFinished()
        }
    }

    override fun onProgressUpdate(p0: Long) {
        eventLiveData.postValue(3)
        startedCallbackList.forEach {
            it.get()?.onProgressUpdate(p0)
        }
    }

    override fun onResultShown() {
        eventLiveData.postValue(13)
        startedCallbackList.forEach {
            it.get()?.onResultShown()
        }
    }

    override fun onDurationSet(p0: Long) {
        eventLiveData.postValue(2)
        startedCallbackList.forEach {
            it.get()?.onDurationSet(p0)
        }
    }

    override fun onBoostCancelled() {
        eventLiveData.postValue(9)
        startedCallbackList.forEach {
            it.get()?.onBoostCancelled()
        }
    }

    override fun setProgress(p0: Int) {
        // Only codes 11, 4 and 5 are mapped; any other value is ignored.
        if (p0 == 11) {
            onAdLoaded()
        } else if (p0 == 4) {
            // The flags are cleared before onResume is forwarded, so a later STOP finds neither
            // connecting, disconnecting nor started set.
            started.getAndSet(false)
            disconnecting.getAndSet(false)
            connecting.getAndSet(false)
            onResume()
        } else if (p0 == 5) {
            onPause()
        }
    }

    override fun onAdLoaded() {
        eventLiveData.postValue(16)
        startedCallbackList.forEach {
            it.get()?.onAdLoaded()
        }
    }

    override fun onPause() {
        eventLiveData.postValue(18)
        startedCallbackList.forEach {
            it.get()?.onPause()
        }
    }

    override fun onResume() {
        eventLiveData.postValue(17)
        startedCallbackList.forEach {
            it.get()?.onResume()
        }
    }

    override fun showMemoryInfo(p0: Pair<Double, Double>) {
        eventLiveData.postValue(1)
        startedCallbackList.forEach {
            it.get()?.showMemoryInfo(p0)
        }
    }

    override fun updateMemoryInfo(p0: Pair<Double, Double>) {
        eventLiveData.postValue(7)
        startedCallbackList.forEach {
            it.get()?.updateMemoryInfo(p0)
        }
    }

    override fun setLoading(isConnected: Boolean) {
        // The two outcomes are posted as different codes, 14 for true and 15 for false.
        eventLiveData.postValue(
            if (isConnected) {
                14
            } else {
                15
            }
        )
        startedCallbackList.forEach {
            it.get()?.setLoading(isConnected)
        }
    }

    override fun onRetry() {
        eventLiveData.postValue(8)
        startedCallbackList.forEach {
            it.get()?.onRetry()
        }
    }

    override fun onServerChanged(server: Server) {

    }

    override fun onAdClosed() {
        eventLiveData.postValue(12)
        startedCallbackList.forEach {
            it.get()?.onAdClosed()
        }
    }

    fun disconnectInterrupted() = Unit.also { }

    fun addCallback(listener: BoostCallbacks) {
        // Duplicates are found by comparing referents; cleared references map to null and never
        // match a live listener.
        val list = startedCallbackList.map { it.get() }.toList()
        if (!list.contains(listener)) {
            startedCallbackList.add(WeakReference(listener))
        }
    }

    companion object {
        /**
         * lazy defaults to synchronized initialization, so concurrent first access creates one
         * instance. Exposing the Lazy as a field lets callers check isInitialized() without
         * creating it.
         */
        @JvmField val instanceLazy: Lazy<BoosterManager> = lazy { BoosterManager() }
        val instance: BoosterManager by instanceLazy
    }
}
