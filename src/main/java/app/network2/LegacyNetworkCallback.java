/*
 * Follows every network matching a NetworkRequest built with nothing added to it and, on each
 * arrival, reports one preferred network out of all those tracked to a caller-supplied function.
 * NetworkMonitor uses this class below API 24 in place of the default-network variant. onAvailable
 * adds to the shared networks set rather than replacing it, so the choice spans all tracked
 * networks. It picks the first entry that has a checked transport and no VPN transport, else the
 * first VPN, else the new arrival. onLost removes the lost network and any entry left reporting
 * none of the checked transports.
 */
package app.network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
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

public final class LegacyNetworkCallback extends ConnectivityManager.NetworkCallback implements NetworkRegistrar {
    /**
     * Receives the preferred network computed in onAvailable.
     */
    public final Function1<Network, Unit> callback;
    /**
     * Accumulates every available network in arrival order; order decides which match the
     * first-match searches return, and a repeated onAvailable for the same network keeps one
     * entry.
     */
    public Set<Network> networks;

    /**
     * True for a network reporting none of cellular, Wi-Fi, Bluetooth, Ethernet, Wi-Fi Aware or
     * LoWPAN, or with null capabilities; onLost uses it to prune such entries.
     */
    public static final class NoTransportFilter extends Lambda<Boolean> implements Function1<Network, Boolean> {
        public static final NoTransportFilter INSTANCE = new NoTransportFilter();

        public NoTransportFilter() {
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
            // Wi-Fi Aware needs API 26 and LoWPAN API 27; on older levels these flags remain
            // false.
            boolean hasWA = Build.VERSION.SDK_INT >= 26 && caps != null && caps.hasTransport(5);
            boolean hasBT = caps != null && caps.hasTransport(2);
            if (Build.VERSION.SDK_INT >= 27) {
                hasLowPan = caps != null && caps.hasTransport(6);
            }
            return Boolean.valueOf(!hasCell && !hasWiFi && !hasEth && !hasWA && !hasBT && !hasLowPan);
        }
    }

    /**
     * Equality predicate around the lost network, created fresh for each onLost call.
     */
    public static final class SameNetworkFilter extends Lambda<Boolean> implements Function1<Network, Boolean> {
        public final Network target;

        public SameNetworkFilter(Network target) {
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

    public LegacyNetworkCallback(Function1<? super Network, Unit> callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = (Function1<Network, Unit>) callback;
        this.networks = new LinkedHashSet<>();
    }

    @Override
    public void register(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Unlike the default-network variant this registers at any API level; the request carries
        // no criteria added here, and a failure is silently swallowed.
        try {
            AppConfig appConfig = AppConfig.INSTANCE;
            AppConfig.getConnectivityManager().registerNetworkCallback(
                    new NetworkRequest.Builder().build(), this);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onAvailable(network);
        // Adding without clearing keeps earlier networks in play; with Wi-Fi network A tracked and
        // VPN network V arriving, the set is [A, V] and the non-VPN search returns A, so callback
        // gets A rather than V.
        this.networks.add(network);
        Set<Network> networkSet = this.networks;
        // Keeps only networks with at least one checked transport; boolValue is reset to true each
        // pass and cleared when all six flags are false.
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
            if (!(usefulCaps != null ? usefulCaps.hasTransport(4) : false)) {
                found = usefulElement;
                break;
            }
        }
        Network targetNetwork = (Network) found;
        if (targetNetwork == null) {
            // Reached only when no useful non-VPN network exists; scans every tracked entry, so if
            // only a VPN with no other checked transport is tracked, usefulNetworks is empty and
            // this picks it.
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
        // Falling back to the arriving network keeps the callback argument non-null.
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
        // The lost network goes first, then any entry whose capabilities now show no checked
        // transport.
        CollectionsKt.removeAll(this.networks, new SameNetworkFilter(network));
        CollectionsKt.removeAll(this.networks, NoTransportFilter.INSTANCE);
        this.networks.size();
    }
}
