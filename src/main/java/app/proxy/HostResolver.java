/*
 * Resolves a host name to addresses on a specific Android Network, trying the context's remembered
 * activeNetwork first. If that network is null, throws UnknownHostException or returns nothing,
 * the code scans every network the ConnectivityManager lists. It keeps those with cellular, Wi‑Fi,
 * Ethernet, Wi‑Fi Aware, Bluetooth or LoWPAN transport and queries them in list order. The first
 * network that answers is written back into activeNetwork, so later calls start there. When
 * nothing answers and no exception escapes, the result is an empty array rather than null.
 */
package app.proxy;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import app.net.pool.NetworkUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.AdaptedFunctionReference;

public final class HostResolver extends AdaptedFunctionReference implements Function2 {

    public HostResolver(ProxyNetworkContext networkContext) {
        // The receiver given here is the ProxyNetworkContext that invoke casts back. invoke's
        // second argument is accepted but never read.
        super(2, networkContext, ProxyNetworkContext.class, "resolver", "resolver(Ljava/lang/String;)[Ljava/net/InetAddress;", 4);
    }

    @Override
    public Object invoke(Object hostArg, Object continuation) {
        try {
            String host = (String) hostArg;
            ProxyNetworkContext networkContext = (ProxyNetworkContext) receiver;
            Network activeNetwork = networkContext.activeNetwork;
            InetAddress[] addresses;
            if (activeNetwork == null) {
                addresses = null;
            } else {
                try {
                    // An UnknownHostException here is swallowed, so the fallback scan still runs.
                    addresses = activeNetwork.getAllByName(host);
                } catch (UnknownHostException e) {
                    addresses = null;
                }
            }
            if (addresses == null || addresses.length == 0) {
                // Fall back to every network that has one of the known transports
                ConnectivityManager manager = NetworkUtils.INSTANCE.getConnectivityManager(networkContext.context);
                Network[] allNetworks;
                ArrayList<Network> candidates;
                // A null manager or network list skips the scan and leaves candidates null, so the
                // method returns an empty array.
                if (manager != null && (allNetworks = manager.getAllNetworks()) != null) {
                    candidates = new ArrayList<>();
                    for (Network network : allNetworks) {
                        // The connectivity service is fetched again for each network. If it is not
                        // a ConnectivityManager, capabilities stay null and that network is never
                        // a candidate.
                        Object systemService = networkContext.context.getSystemService("connectivity");
                        ConnectivityManager networkManager;
                        if (systemService instanceof ConnectivityManager) {
                            networkManager = (ConnectivityManager) systemService;
                        } else {
                            networkManager = null;
                        }
                        NetworkCapabilities capabilities;
                        if (networkManager == null) {
                            capabilities = null;
                        } else {
                            capabilities = NetworkUtils.INSTANCE.getNetworkCapabilitiesSafeOf(networkManager, network);
                        }
                        boolean cellular = capabilities == null ? false : capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                        boolean wifi = capabilities == null ? false : capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                        boolean ethernet = capabilities == null ? false : capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                        int sdkInt = Build.VERSION.SDK_INT;
                        // The Wi‑Fi Aware check needs API 26 and the LoWPAN check needs API 27;
                        // older devices treat these transports as absent.
                        boolean wifiAware = sdkInt >= Build.VERSION_CODES.O && capabilities != null ? capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) : false;
                        boolean bluetooth = capabilities == null ? false : capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
                        boolean lowpan = sdkInt >= Build.VERSION_CODES.O_MR1 && capabilities != null ? capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) : false;
                        if (cellular || wifi || ethernet || wifiAware || bluetooth || lowpan) {
                            candidates.add(network);
                        }
                    }
                } else {
                    candidates = null;
                }
                // networkCount lets the loop tell when it has reached the last candidate.
                int networkCount = candidates == null ? 0 : candidates.size();
                if (candidates != null) {
                    Iterator<Network> iterator = candidates.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Network network = iterator.next();
                        int next = index + 1;
                        // After a candidate answers, the remaining networks are still iterated but
                        // not queried, so the first network to answer wins.
                        if (addresses == null || addresses.length == 0) {
                            InetAddress[] resolved;
                            try {
                                resolved = network.getAllByName(host);
                            } catch (UnknownHostException e) {
                                // Only the failure on the last candidate is propagated
                                if (networkCount <= next) {
                                    // Example: with three candidates where all three throw, the
                                    // first two failures are ignored, and the third (next 3 equals
                                    // networkCount 3) escapes invoke.
                                    throw e;
                                }
                                resolved = null;
                            }
                            if (resolved != null && resolved.length != 0) {
                                // Storing the answering network means the next call resolves there
                                // first and skips the scan.
                                networkContext.activeNetwork = network;
                                addresses = resolved;
                            }
                        }
                        index = next;
                    }
                }
            }
            // A null result becomes an empty array, so callers get an array even when nothing
            // resolved.
            return addresses == null ? new InetAddress[0] : addresses;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
