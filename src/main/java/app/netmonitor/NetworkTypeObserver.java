/*
 * Classifies the current network into a numeric code and, for any code but 0, stores it on the
 * shared NetworkRepository and launches a delayed job to post it. The observed Network is used
 * when given, and the active network otherwise on API 23 and up. Transports come from
 * NetworkCapabilities, or from the legacy NetworkInfo type when there is no network. Cellular is
 * refined by the NetworkInfo subtype into a generation code.
 */
package app.netmonitor;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import app.carrier.Memory;

import androidx.lifecycle.Observer;

import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class NetworkTypeObserver implements Observer {
    public final NetworkRepository state;

    @Override
    public final void onChanged(Object t) {
        NetworkRepository networkState = this.state;
        Network error = (Network) t;
        boolean isCellular;
        boolean isWifi;
        boolean isEthernet;
        // Memory is created on first use under its class lock with a second null check, so
        // concurrent observers build only one instance.
        if (Memory.instance == null) {
            synchronized (Memory.class) {
                if (Memory.instance == null) {
                    Memory.instance = new Memory();
                }
            }
        }
        Memory memory = Memory.instance;
        Intrinsics.checkNotNull(memory);
        ConnectivityManager connectivityManager = memory.getConnectivityManager();
        Network actNw = error;
        // getActiveNetwork needs API 23, so below that a null argument goes straight to the legacy
        // NetworkInfo branch.
        if (error == null && Build.VERSION.SDK_INT >= 23) {
            actNw = connectivityManager == null ? null : connectivityManager.getActiveNetwork();
        }
        // 0 not connected, 1 Wi-Fi, 2-6 cellular by subtype, 10 ethernet, 100 other
        int signalStrength = 3;
        if (actNw != null) {
            if (Memory.instance == null) {
                synchronized (Memory.class) {
                    if (Memory.instance == null) {
                        Memory.instance = new Memory();
                    }
                }
            }
            Memory memory2 = Memory.instance;
            Intrinsics.checkNotNull(memory2);
            ConnectivityManager connectivityManager2 = memory2.getConnectivityManager();
            NetworkCapabilities nwCapabilities;
            if (connectivityManager2 == null) {
                nwCapabilities = null;
            } else {
                Intrinsics.checkNotNullParameter(connectivityManager2, "<this>");
                Intrinsics.checkNotNullParameter(actNw, "network");
                NetworkCapabilities networkCapabilities = null;
                // A SecurityException is treated like missing capabilities: all three transport
                // flags become false, and a connected state then yields 100.
                try {
                    networkCapabilities = connectivityManager2.getNetworkCapabilities(actNw);
                } catch (SecurityException e) {
                }
                nwCapabilities = networkCapabilities;
            }
            // Transport constants: 0 is cellular, 1 is Wi-Fi and 3 is ethernet.
            isCellular = nwCapabilities == null ? false : nwCapabilities.hasTransport(0);
            isWifi = nwCapabilities == null ? false : nwCapabilities.hasTransport(1);
            isEthernet = nwCapabilities == null ? false : nwCapabilities.hasTransport(3);
        } else {
            // Fall back to the legacy network type
            NetworkInfo activeNetworkInfo;
            Integer networkType = null;
            // Legacy types: 1 is Wi-Fi, 0 is mobile and 9 is ethernet; no active NetworkInfo
            // leaves all three flags false.
            if (connectivityManager != null && (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) != null) {
                networkType = activeNetworkInfo.getType();
            }
            isWifi = networkType != null && networkType.intValue() == 1;
            isCellular = networkType != null && networkType.intValue() == 0;
            isEthernet = networkType != null && networkType.intValue() == 9;
        }
        // Anything but Boolean.TRUE from connectedLiveData.getValue(), null included, gives 0.
        // Wi-Fi is checked before cellular, so a network with both transports reports 1.
        if (!Intrinsics.areEqual(networkState.connectedLiveData.getValue(), Boolean.TRUE)) {
            signalStrength = 0;
        } else if (isWifi) {
            signalStrength = 1;
        } else if (isCellular) {
            NetworkInfo activeNetworkInfo;
            Integer subtype = null;
            // The subtype comes from the active NetworkInfo, not from actNw. For example, subtype
            // 13 gives 4, subtype 3 keeps 3, and a missing or unlisted subtype gives 6.
            if (connectivityManager != null && (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) != null) {
                subtype = activeNetworkInfo.getSubtype();
            }
            if (subtype == null) {
                signalStrength = 6;
            } else {
                switch (subtype) {
                    // 2G subtypes
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        signalStrength = 2;
                        break;
                    // 3G subtypes keep the initial value
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        break;
                    // 4G subtypes
                    case 13:
                    case 18:
                    case 19:
                        signalStrength = 4;
                        break;
                    // 5G
                    case 20:
                        signalStrength = 5;
                        break;
                    default:
                        signalStrength = 6;
                        break;
                }
            }
        } else if (isEthernet) {
            signalStrength = 10;
        } else {

            signalStrength = 100;
        }
        // Code 0 is never stored, so on disconnection lastSignal keeps its old value and signalJob
        // is left running. Any other code cancels the previous job before updating lastSignal and
        // launching a new one.
        if (signalStrength != 0) {
            Job lastSignalJob = networkState.signalJob;
            if (lastSignalJob != null) {
                lastSignalJob.cancel((CancellationException) null);
            }
            networkState.lastSignal = signalStrength;
            GlobalScope scope = GlobalScope.INSTANCE;
            networkState.signalJob = IntegerPostDelayJobKt.launchIntegerPostDelayJob(networkState);
        }

    }

    public NetworkTypeObserver(NetworkRepository obj) {
        this.state = obj;
    }
}
