/*
 * Lazily built singleton that turns network changes into one integer type and pushes it to
 * NetworkTypeListener instances. The constructor picks DefaultNetworkCallback on API 24 and up or
 * LegacyNetworkCallback below, wires either to NetworkChangeHandler and registers it. Each
 * reported network goes through classifyNetwork. A nonzero result cancels any pending notification
 * job, is stored in currentType and launches a NotifyListenersContinuation on the main dispatcher
 * to deliver it. Connectedness and mobile subtype are read from the active NetworkInfo, whichever
 * network is passed in.
 */
package app.network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CancellationException;

import app.network.AppConfig;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class NetworkMonitor {
    public static final NetworkMonitor Companion = null;
    /**
     * Built on the first get() through InstanceFactory with the context held by AppConfig;
     * Kotlin's default lazy mode synchronizes that first creation.
     */
    public static final Lazy lazyInstance = LazyKt.lazy(InstanceFactory.INSTANCE);

    public static NetworkMonitor get() {
        return (NetworkMonitor) lazyInstance.getValue();
    }

    /**
     * Most recent nonzero type from classifyNetwork; while null, the notifier sends nothing.
     */
    public Integer currentType;
    /**
     * Pending notification coroutine; the coroutine sets this back to null when done, and a newer
     * type cancels it if it is still pending.
     */
    public Job job;
    /**
     * A HashSet gives no delivery order, and adding the same listener twice keeps one entry.
     */
    public final HashSet<NetworkTypeListener> listeners = new HashSet<>();
    public Function1<? super Network, Unit> networkCallback;

    static {
        Intrinsics.checkNotNullExpressionValue(NetworkMonitor.class.getSimpleName(), "NetworkMonitor::class.java.simpleName");
    }

    public static final class InstanceFactory extends Lambda<NetworkMonitor> implements Function0<NetworkMonitor> {
        public static final InstanceFactory INSTANCE = new InstanceFactory();

        public InstanceFactory() {
            super(0);
        }

        @Override
        public NetworkMonitor invoke() {
            NetworkMonitor networkMonitor = NetworkMonitor.Companion;
            AppConfig appConfig = AppConfig.INSTANCE;
            Context context = AppConfig.getContext();
            return new NetworkMonitor(context);
        }
    }

    /**
     * Bridge from either callback variant to the monitor: classifies the network and schedules
     * listener delivery.
     */
    public static final class NetworkChangeHandler extends Lambda<Unit> implements Function1<Network, Unit> {
        final NetworkMonitor monitor;

        public NetworkChangeHandler(NetworkMonitor monitor) {
            super(1);
            this.monitor = monitor;
        }

        @Override
        public Unit invoke(Network network) {
            Network it = network;
            int type = monitor.classifyNetwork(it);
            // Type 0 (not connected) is dropped, so no job is cancelled and currentType keeps its
            // previous value; losing connectivity therefore produces no notification.
            if (type != 0) {
                NetworkMonitor networkMonitor = monitor;
                Job job = networkMonitor.job;
                if (job != null) {
                    // Cancelling before launching lets rapid changes collapse into one delivery,
                    // e.g. types 1 then 2 reported before the first coroutine runs yield only a
                    // notification of 2.
                    job.cancel((CancellationException) null);
                }
                networkMonitor.currentType = type;
                GlobalScope scope = GlobalScope.INSTANCE;
                Dispatchers dispatchers = Dispatchers.INSTANCE;
                // Listeners are called on Dispatchers.Main, not on the thread that delivered the
                // network callback.
                networkMonitor.job = BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new NotifyListenersContinuation(this, null));
            }
            return Unit.INSTANCE;
        }
    }

    public NetworkMonitor(Context context) {
        NetworkRegistrar callback;
        this.networkCallback = new NetworkChangeHandler(this);
        // This split matches DefaultNetworkCallback.register, which only registers on API 24 and
        // up.
        if (Build.VERSION.SDK_INT >= 24) {
            callback = new DefaultNetworkCallback(networkCallback);
        } else {
            callback = new LegacyNetworkCallback(networkCallback);
        }
        NetworkRegistrar networkCallback = callback;
        AppConfig appConfig = AppConfig.INSTANCE;
        ConnectivityManager connectivityManager = AppConfig.getConnectivityManager();
        Network activeNet = null;
        // getActiveNetwork needs API 23; below it no initial classification is done here.
        if (Build.VERSION.SDK_INT >= 23) {
            activeNet = connectivityManager.getActiveNetwork();
        }
        if (activeNet != null) {
            int type = classifyNetwork(activeNet);
            if (type != 0) {
                // This initial report goes straight to listeners synchronously, without storing
                // currentType or launching a coroutine.
                Iterator<NetworkTypeListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    NetworkTypeListener listener = iterator.next();
                    listener.onNetworkTypeChanged(type);
                }
            }
        }
        // Registration follows the initial check, so later platform callbacks arrive through
        // NetworkChangeHandler.
        networkCallback.register(context);
    }

    // Returns 0 when not connected, 1 for Wi-Fi, 2..6 for mobile by generation (6 = unknown),
    // 10 for Ethernet and 100 for anything else.
    public final int classifyNetwork(Network network) {
        Integer netSubtype = null;
        AppConfig appConfig = AppConfig.INSTANCE;
        ConnectivityManager connMgr = AppConfig.getConnectivityManager();
        Network networkToCheck = network;
        // A null argument falls back to the active network on API 23 and up; below that it stays
        // null and the legacy NetworkInfo type is used instead.
        if (networkToCheck == null && Build.VERSION.SDK_INT >= 23) {
            networkToCheck = connMgr.getActiveNetwork();
        }
        boolean isWifi = false;
        boolean isMobile = false;
        boolean isOther = false;
        if (networkToCheck != null) {
            AppConfig appConfig2 = AppConfig.INSTANCE;
            NetworkCapabilities caps = AppConfig.getConnectivityManager().getNetworkCapabilities(networkToCheck);
            // Only cellular, Wi-Fi and Ethernet transports are read; a network with both Wi-Fi and
            // cellular returns 1 because Wi-Fi is tested first.
            isMobile = caps != null && caps.hasTransport(0);
            isWifi = caps != null && caps.hasTransport(1);
            isOther = caps != null && caps.hasTransport(3);
        } else {
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            Integer type = activeInfo != null ? activeInfo.getType() : null;
            if (type != null && type.intValue() == 1) {
                isWifi = true;
            } else if (type != null && type.intValue() == 0) {
                isMobile = true;
            } else {
                // Legacy type 9 sets isOther, which becomes 10 below; any other or missing type
                // leaves all three flags false and yields 100 if connected.
                isOther = type != null && type.intValue() == 9;
            }
        }
        boolean isConnected = false;
        AppConfig appConfig3 = AppConfig.INSTANCE;
        // Connectedness is judged from the active network, not the argument, so any passed network
        // is classified 0 whenever the active one is absent or neither connected nor connecting.
        NetworkInfo activeInfo2 = AppConfig.getConnectivityManager().getActiveNetworkInfo();
        if (activeInfo2 != null && activeInfo2.isConnectedOrConnecting()) {
            isConnected = true;
        }
        if (!isConnected) {
            return 0;
        }
        if (isWifi) {
            return 1;
        }
        if (isMobile) {
            // The subtype also comes from the active network; for example subtype 13 gives 4, 20
            // gives 5, and a null or unlisted subtype gives 6.
            NetworkInfo activeInfo3 = connMgr.getActiveNetworkInfo();
            if (activeInfo3 != null) {
                netSubtype = Integer.valueOf(activeInfo3.getSubtype());
            }
            if ((netSubtype != null && netSubtype.intValue() == 1) || (netSubtype != null && netSubtype.intValue() == 2) || ((netSubtype != null && netSubtype.intValue() == 4) || ((netSubtype != null && netSubtype.intValue() == 7) || ((netSubtype != null && netSubtype.intValue() == 11) || (netSubtype != null && netSubtype.intValue() == 16))))) {
                return 2;
            }
            if ((netSubtype != null && netSubtype.intValue() == 3) || ((netSubtype != null && netSubtype.intValue() == 5) || ((netSubtype != null && netSubtype.intValue() == 6) || ((netSubtype != null && netSubtype.intValue() == 8) || ((netSubtype != null && netSubtype.intValue() == 9) || ((netSubtype != null && netSubtype.intValue() == 10) || ((netSubtype != null && netSubtype.intValue() == 12) || ((netSubtype != null && netSubtype.intValue() == 14) || ((netSubtype != null && netSubtype.intValue() == 15) || (netSubtype != null && netSubtype.intValue() == 17)))))))))) {
                return 3;
            }
            if ((netSubtype != null && netSubtype.intValue() == 13) || (netSubtype != null && netSubtype.intValue() == 18)) {
                return 4;
            }
            // Subtype 19 skips this branch and returns 4, the same group as 13 and 18.
            if (netSubtype == null || netSubtype.intValue() != 19) {
                return (netSubtype != null && netSubtype.intValue() == 20) ? 5 : 6;
            }
            return 4;
        }
        return isOther ? 10 : 100;
    }
}
