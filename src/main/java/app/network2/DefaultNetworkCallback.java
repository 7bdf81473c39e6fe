/*
 * Tracks the system default network through ConnectivityManager and reports a chosen network to a
 * caller-supplied function each time one becomes available. register installs this object as the
 * default-network callback, and the platform then drives onAvailable and onLost. Both methods
 * share the networks set. onAvailable replaces the set's contents with the new network, filters by
 * transport and VPN status and invokes callback. onLost drops the lost network plus any entry that
 * no longer reports a cellular, Wi-Fi, Bluetooth, Ethernet, Wi-Fi Aware or LoWPAN transport.
 * Capabilities are queried fresh from AppConfig's ConnectivityManager on every check.
 */
package app.network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import app.network.AppConfig;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback implements NetworkRegistrar {
    /**
     * Receives the network picked in onAvailable; NetworkMonitor passes its NetworkChangeHandler
     * here.
     */
    public final Function1<Network, Unit> callback;
    /**
     * Insertion-ordered set shared by onAvailable and onLost; the LinkedHashSet keeps iteration
     * order stable for the first-match searches and ignores duplicate adds.
     */
    public Set<Network> networks;

    /**
     * Predicate for onLost that is true when a network reports none of the six checked transports,
     * including when its capabilities come back null, so such entries are removed. A network
     * reporting only the VPN transport also counts as having none. It holds no state, so one
     * shared instance serves every call.
     */
    public static final class DefaultNoTransportFilter extends Lambda<Boolean> implements Function1<Network, Boolean> {
        public static final DefaultNoTransportFilter INSTANCE = new DefaultNoTransportFilter();

        public DefaultNoTransportFilter() {
            super(1);
        }

        @Override
        public Boolean invoke(Network network) {
            Network n = network;
            Intrinsics.checkNotNullParameter(n, "it");
            Network network2 = n;
            Intrinsics.checkNotNullParameter(network2, "network");
            AppConfig appConfig = AppConfig.INSTANCE;
            NetworkCapabilities caps = AppConfig.getConnectivityManager().getNetworkCapabilities(network2);
            boolean hasLowPan = false;
            boolean hasCell = caps != null && caps.hasTransport(0);
            boolean hasWiFi = caps != null && caps.hasTransport(1);
            boolean hasEth = caps != null && caps.hasTransport(3);
            // Wi-Fi Aware is checked only on API 26 and up and LoWPAN only on API 27 and up, so on
            // older devices those flags stay false.
            boolean hasWA = Build.VERSION.SDK_INT >= 26 && caps != null && caps.hasTransport(5);
            boolean hasBT = caps != null && caps.hasTransport(2);
            if (Build.VERSION.SDK_INT >= 27) {
                hasLowPan = caps != null && caps.hasTransport(6);
            }
            return Boolean.valueOf(!hasCell && !hasWiFi && !hasEth && !hasWA && !hasBT && !hasLowPan);
        }
    }

    /**
     * Predicate matching one specific Network by equality, built per onLost call around the lost
     * network.
     */
    public static final class DefaultSameNetworkFilter extends Lambda<Boolean> implements Function1<Network, Boolean> {
        public final Network target;

        public DefaultSameNetworkFilter(Network target) {
            super(1);
            this.target = target;
        }

        @Override
        public Boolean invoke(Network network) {
            Network n = network;
            Intrinsics.checkNotNullParameter(n, "it");
            return Boolean.valueOf(Intrinsics.areEqual(n, target));
        }
    }

    public DefaultNetworkCallback(Function1<? super Network, Unit> callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = (Function1<Network, Unit>) callback;
        this.networks = new LinkedHashSet<>();
    }

    @Override
    public void register(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                AppConfig appConfig = AppConfig.INSTANCE;
                AppConfig.getConnectivityManager().registerDefaultNetworkCallback(this);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onAvailable(network);
        // Clearing first means the set only ever holds the latest default network, so each branch
        // below ends up passing this same network to callback; for example a VPN default network
        // fails the non-VPN search, then matches the VPN search.
        this.networks.clear();
        this.networks.add(network);
        Set<Network> networkSet = this.networks;
        // Collects networks that report at least one checked transport; boolValue starts true on
        // each pass and turns false only when all six flags are false.
        ArrayList usefulNetworks = new ArrayList();
        Iterator iterator = networkSet.iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            boolean boolValue = true;
            if (!hasNext) {
                break;
            }
            Object element = iterator.next();
            Network candidate = (Network) element;
            Intrinsics.checkNotNullParameter(candidate, "network");
            AppConfig appConfig = AppConfig.INSTANCE;
            NetworkCapabilities caps = AppConfig.getConnectivityManager().getNetworkCapabilities(candidate);
            boolean hasCell = caps != null && caps.hasTransport(0);
            boolean hasWiFi = caps != null && caps.hasTransport(1);
            boolean hasEth = caps != null && caps.hasTransport(3);
            boolean hasWA = Build.VERSION.SDK_INT >= 26 && caps != null && caps.hasTransport(5);
            boolean hasBT = caps != null && caps.hasTransport(2);
            boolean hasLowPan = Build.VERSION.SDK_INT >= 27 && caps != null && caps.hasTransport(6);
            if (!hasCell && !hasWiFi && !hasEth && !hasWA && !hasBT && !hasLowPan) {
                boolValue = false;
            }
            if (boolValue) {
                usefulNetworks.add(element);
            }
        }
        // Prefer a usable non-VPN network, then any VPN network, then the one that just became available.
        Object found = null;
        Iterator usefulIterator = usefulNetworks.iterator();
        while (true) {
            if (!usefulIterator.hasNext()) {
                found = null;
                break;
            }
            Object usefulElement = usefulIterator.next();
            Network usefulNetwork = (Network) usefulElement;
            Intrinsics.checkNotNullParameter(usefulNetwork, "network");
            AppConfig appConfig = AppConfig.INSTANCE;
            NetworkCapabilities usefulCaps = AppConfig.getConnectivityManager().getNetworkCapabilities(usefulNetwork);
            // Null capabilities count as non-VPN here, but such a network cannot be in this list
            // because the first loop drops it.
            if (!(usefulCaps != null ? usefulCaps.hasTransport(4) : false)) {
                found = usefulElement;
                break;
            }
        }
        Network targetNetwork = (Network) found;
        if (targetNetwork == null) {
            // This pass scans the whole set, not just usefulNetworks, so a VPN reporting no other
            // checked transport can still be chosen.
            Iterator<Network> allIterator = this.networks.iterator();
            Network vpnNetwork = null;
            while (true) {
                if (!allIterator.hasNext()) {
                    break;
                }
                Network next = allIterator.next();
                Intrinsics.checkNotNullParameter(next, "network");
                AppConfig appConfig = AppConfig.INSTANCE;
                NetworkCapabilities vpnCaps = AppConfig.getConnectivityManager().getNetworkCapabilities(next);
                boolean isVpn = vpnCaps != null ? vpnCaps.hasTransport(4) : false;
                if (isVpn) {
                    vpnNetwork = next;
                    break;
                }
            }
            targetNetwork = vpnNetwork;
        }
        // This last fallback ensures callback never receives null.
        if (targetNetwork == null) {
            targetNetwork = network;
        }
        Network resolvedNetwork = targetNetwork;
        this.callback.invoke(resolvedNetwork);
    }

    @Override
    public void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onLost(network);
        // Removes the lost network first, then prunes entries that now report no checked
        // transport.
        CollectionsKt.removeAll(this.networks, new DefaultSameNetworkFilter(network));
        CollectionsKt.removeAll(this.networks, DefaultNoTransportFilter.INSTANCE);
        this.networks.size();
    }
}
