package com.miderex.gamebooster

import android.content.Context
import android.preference.PreferenceManager
import androidx.lifecycle.ProcessLifecycleOwner
import app.analysis.AnalysisRepository
import app.booster.BoosterMonitor
import app.carrier.Memory
import app.connection.LocationRepository
import app.connection.StartUpdatingJob
import app.datasource.MemStore
import app.datasource.initUuidIfNeeded
import app.firebase.FetchCompleteListener
import app.firebase.FirebaseRepository
import app.games.apps.RemoteGamesFetchJob
import app.netmonitor.NetworkRepository
import app.upgrade.UpgradeRepository
import app.vpn.control.RegisterStatusListenerJob
import app.vpn.control.VpnManager
import app.vpn3.VpnRepository
import com.google.android.gms.tasks.Task
import com.google.firebase.provider.FirebaseInitProvider
import com.miderex.gamebooster.booster.BoosterService
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import lib.core.app.ActivityCallbacks
import lib.core.app.data.game.GameStore
import lib.core.app.data.record.RecordRepository
import lib.core.app.data.store.holder.ContextHolder
import lib.core.app.data.usage.UsageRepository
import lib.core.app.system.hook.CrashHandler
import net.tunnel.client.ConnectionSettings
import net.tunnel.client.SdkOptions
import org.robolectric.Robolectric
import java.io.File

/**
 * The application of the tests and of the launcher's try mode: it begins behind the signature check that
 * BoosterApp.onCreate makes, and does what BoosterApp.onCreate does after that check, calling the same project
 * code (the main process). Nothing in the main code skips or passes the check. Left out: the SDK's built-in
 * config string (opaque; the stand-in decodes none of the hidden strings).
 */
open class TryBoosterApp : BoosterApp() {
    /** The write of the shipped remote-config defaults (Firebase writes on a pool). */
    private var remoteDefaults: Task<Void>? = null

    override fun onCreate() {
        // (the system's part: where the app's native programs lie; the stand-ins of stubs/native)
        applicationInfo.nativeLibraryDir = File("stubs/native").absolutePath
        // (the system's part: the manifest's Firebase start-up provider, created before the Application's onCreate)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "$packageName.firebaseinitprovider")
        pref = getSharedPreferences("BoosterApp", Context.MODE_PRIVATE)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        MemStore.app = this
        MemStore.context = this
        BoosterMonitor.extraWhitelist.addAll(listOf(packageName, "com.android.vending", "com.google.android.gms",
            "com.google.android.contacts", "com.google.android.gsf", "com.google.android.syncadapters.contacts",
            "com.google.android.gms.policy_sidecar_aps"))
        if (VpnManager.installed.compareAndSet(false, true)) {
            val sdkConfig = Memory.getInstance()
            sdkConfig.context = applicationContext
            sdkConfig.preferences = PreferenceManager.getDefaultSharedPreferences(this)
            // (here BoosterApp makes the signature check)
            Memory.getInstance().preferences.edit().putInt("enableNotification", 0).apply()
            Memory.getInstance().preferences.edit().putBoolean("daemonNotification", true).apply()
            ConnectionSettings.getInstance().retryCount = 5
            LocationRepository.getInstance().timeoutMillis = 10000L
            SdkOptions.setPoolSize(100)
            SdkOptions.autoSelect = true
            SdkOptions.strictMode = false
            VpnManager.connectStrategy = 1
            NetworkRepository.instance
            GlobalScope.launch(Dispatchers.IO) { initUuidIfNeeded() }
            if (VpnRepository.instance == null) VpnRepository.instance = VpnRepository()
            VpnRepository.instance!!.vpnServiceClazz = BoosterService::class.java
            AnalysisRepository.getInstance()
            val serverRepository = LocationRepository.getInstance()
            GlobalScope.launch(Dispatchers.IO) { StartUpdatingJob(serverRepository).run(this) }
            val reportManager = AnalysisRepository.getInstance()
            GlobalScope.launch(Dispatchers.IO) { reportManager.preload() }
            GlobalScope.launch(Dispatchers.IO) { AnalysisRepository.getInstance().logSdkInitCount() }
        }
        val callback = BoosterMonitor.listener
        VpnManager.checkInstalled()
        GlobalScope.launch(VpnManager.serialExecutor) { VpnManager.registerConnectingListener(callback) }
        VpnManager.checkInstalled()
        GlobalScope.launch(VpnManager.serialExecutor) { RegisterStatusListenerJob(callback)() }
        VpnManager.setNotificationEnabled(MemStore.notificationSetting ?: true)
        GlobalScope.launch(Dispatchers.IO) { RemoteGamesFetchJob.run() }
        val recordRepository = RecordRepository.instance
        GlobalScope.launch(MemStore.dispatcher) { recordRepository.load() }
        GlobalScope.launch(MemStore.dispatcher) { GameStore.sync() }
        val usageRepository = UsageRepository.instance
        GlobalScope.launch(MemStore.dispatcher) { usageRepository.load() }
        GlobalScope.launch(MemStore.dispatcher) { UpgradeRepository.instance.value.fetchUpgradeInfoIfNeeded() }
        val remoteConfigManager = FirebaseRepository.getInstance()
        remoteConfigManager.remoteConfig = runBlocking(Dispatchers.IO) { remoteConfigManager.getRemoteConfig() }
        remoteDefaults = remoteConfigManager.remoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfigManager.remoteConfig?.fetch()?.addOnCompleteListener(FetchCompleteListener(remoteConfigManager))
        registerActivityLifecycleCallbacks(ActivityCallbacks(this))
        ContextHolder.context = this
        GlobalScope.launch(Dispatchers.Main) { initAds(this@TryBoosterApp) }
        initAttribution(this)
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(Thread.getDefaultUncaughtExceptionHandler()))
    }

    /**
     * A test's own remote-config default [key] (its local server), over the shipped ones: written once theirs is,
     * as two writes on Firebase's pool may land in either order.
     */
    fun setRemoteDefault(key: String, value: String) {
        written(remoteDefaults)
        val firebase = FirebaseRepository.getInstance()
        written(firebase.getRemoteConfig()!!.setDefaultsAsync(firebase.defaultValues + (key to value)))
    }

    private fun written(task: Task<Void>?) {
        val deadline = System.currentTimeMillis() + 60_000
        while (task?.isComplete == false && System.currentTimeMillis() < deadline) Thread.sleep(10)
        check(task?.isComplete != false) { "the remote-config defaults are not written" }
    }
}
