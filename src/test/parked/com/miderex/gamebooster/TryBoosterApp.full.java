package com.miderex.gamebooster;

import android.content.Context;
import android.preference.PreferenceManager;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.analysis.AnalysisRepository;
import app.booster.BoosterMonitor;
import app.carrier.Memory;
import app.connection.LocationRepository;
import app.connection.StartUpdatingJob;
import app.datasource.MemStore;
import app.datasource.UuidInitCoroutineKt;
import app.firebase.FetchCompleteListener;
import app.firebase.FirebaseRepository;
import app.games.apps.RemoteGamesFetchJob;
import app.netmonitor.NetworkRepository;
import app.vpn.control.RegisterStatusListenerJob;
import app.vpn.control.VpnManager;
import app.vpn3.VpnRepository;
import com.miderex.gamebooster.booster.BoosterService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;
import java.util.Arrays;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import lib.core.app.ActivityCallbacks;
import lib.core.app.data.game.GameStore;
import lib.core.app.data.record.RecordRepository;
import lib.core.app.data.store.holder.ContextHolder;
import lib.core.app.data.usage.UsageRepository;
import lib.core.app.system.hook.CrashHandler;
import net.tunnel.client.ConnectionSettings;
import net.tunnel.client.SdkOptions;

/**
 * The application of the tests and of the launcher's try mode: it begins behind the signature check that
 * BoosterApp.onCreate makes, and does what BoosterApp.onCreate does after that check, calling the same project
 * code (in the main process). Nothing in the main code skips or passes the check. Left out: the SDK's built-in
 * config string (opaque; the stand-in decodes none of the hidden strings).
 */
public class TryBoosterApp extends BoosterApp {

    @Override
    public void onCreate() {
        BoosterApp.Companion.setPref(getSharedPreferences("BoosterApp", Context.MODE_PRIVATE));
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        MemStore.INSTANCE.setApp(this);
        MemStore.INSTANCE.setContext(this);
        BoosterMonitor.INSTANCE.getExtraWhitelist().addAll(Arrays.asList(getPackageName(), "com.android.vending",
                "com.google.android.gms", "com.google.android.contacts", "com.google.android.gsf",
                "com.google.android.syncadapters.contacts", "com.google.android.gms.policy_sidecar_aps"));
        if (VpnManager.INSTANCE.getInstalled().compareAndSet(false, true)) {
            Memory sdkConfig = Memory.getInstance();
            sdkConfig.setContext(getApplicationContext());
            sdkConfig.setPreferences(PreferenceManager.getDefaultSharedPreferences(this));
            // (here BoosterApp makes the signature check)
            Memory.getInstance().getPreferences().edit().putInt("enableNotification", 0).apply();
            Memory.getInstance().getPreferences().edit().putBoolean("daemonNotification", true).apply();
            ConnectionSettings.getInstance().setRetryCount(5);
            LocationRepository.Companion.getInstance().setTimeoutMillis(10000L);
            SdkOptions.INSTANCE.setPoolSize(100);
            SdkOptions.INSTANCE.setAutoSelect(true);
            SdkOptions.INSTANCE.setStrictMode(false);
            VpnManager.INSTANCE.setConnectStrategy(1);
            NetworkRepository.Companion.getInstance();
            launch(Dispatchers.getIO(), (scope, cont) -> UuidInitCoroutineKt.initUuidIfNeeded(cont));
            if (VpnRepository.Companion.getInstance() == null) {
                VpnRepository.Companion.setInstance(new VpnRepository());
            }
            VpnRepository.Companion.getInstance().setVpnServiceClazz(BoosterService.class);
            AnalysisRepository.Companion.getInstance();
            LocationRepository serverRepository = LocationRepository.Companion.getInstance();
            launch(Dispatchers.getIO(), (scope, cont) -> new StartUpdatingJob(serverRepository).run(scope, cont));
            AnalysisRepository reportManager = AnalysisRepository.Companion.getInstance();
            launch(Dispatchers.getIO(), (scope, cont) -> reportManager.preload(cont));
            launch(Dispatchers.getIO(), (scope, cont) -> AnalysisRepository.Companion.getInstance().logSdkInitCount(cont));
        }
        BoosterMonitor.MonitorListener callback = BoosterMonitor.INSTANCE.getListener();
        VpnManager.INSTANCE.checkInstalled();
        launch(VpnManager.INSTANCE.getSerialExecutor(), (scope, cont) -> {
            VpnManager.INSTANCE.registerConnectingListener(callback);
            return Unit.INSTANCE;
        });
        VpnManager.INSTANCE.checkInstalled();
        launch(VpnManager.INSTANCE.getSerialExecutor(), (scope, cont) -> new RegisterStatusListenerJob(callback).invoke(cont));
        Boolean notification = MemStore.INSTANCE.getNotificationSetting();
        VpnManager.INSTANCE.setNotificationEnabled(notification == null || notification);

        launch(Dispatchers.getIO(), (scope, cont) -> RemoteGamesFetchJob.INSTANCE.run(cont));
        RecordRepository recordRepository = RecordRepository.Companion.getInstance();
        launch(MemStore.INSTANCE.getDefaultDispatcher(), (scope, cont) -> recordRepository.load(cont));
        launch(MemStore.INSTANCE.getDefaultDispatcher(), (scope, cont) -> GameStore.INSTANCE.sync(cont));
        UsageRepository usageRepository = UsageRepository.Companion.getInstance();
        launch(MemStore.INSTANCE.getDefaultDispatcher(), (scope, cont) -> usageRepository.load(cont));
        FirebaseRepository remoteConfigManager = FirebaseRepository.Companion.getInstance();
        remoteConfigManager.remoteConfig = remoteConfigManager.getRemoteConfig();
        FirebaseRemoteConfig remoteConfig = remoteConfigManager.remoteConfig;
        if (remoteConfig != null) {
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            remoteConfig.fetch().addOnCompleteListener(new FetchCompleteListener(remoteConfigManager));
        }
        registerActivityLifecycleCallbacks(new ActivityCallbacks(this));
        ContextHolder.INSTANCE.setContext(this);
        launch(Dispatchers.getMain(), (scope, cont) -> {
            BoosterApp.Companion.initAds(this);
            return Unit.INSTANCE;
        });
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    private static void launch(CoroutineContext context,
            Function2<CoroutineScope, Continuation<? super Unit>, Object> block) {
        BuildersKt.launch(GlobalScope.INSTANCE, context, CoroutineStart.DEFAULT, block);
    }
}
