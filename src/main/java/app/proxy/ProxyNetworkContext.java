/*
 * Bundles what host resolution needs: the VPN service, a Context, the Proxy, three host callbacks,
 * and the Network that last resolved a host. HostResolver reads context and activeNetwork, and
 * writes activeNetwork back when a fallback network answers. This object therefore carries state
 * from one resolution call to the next. The static WeakHashMap maps contexts to Dns2Socks5Client
 * instances with weak keys, so an entry does not keep its context alive.
 */
package app.proxy;

import android.content.Context;
import android.net.Network;

import app.dns.Dns2Socks5Client;
import app.vpn2.BaseVpnService;

import com.miderex.core.model.Proxy;

import java.util.List;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class ProxyNetworkContext {

    public static final WeakHashMap<ProxyNetworkContext, Dns2Socks5Client> instances = new WeakHashMap<>();

    public final BaseVpnService vpnService;
    public final Context context;

    public ProxyNetworkContext(BaseVpnService vpnService, Context context, Proxy proxy, Function2<? super String, ? super String, ? extends List<String>> getHost, Function3<? super String, ? super String, ? super List<String>, Unit> insertHost, Function1<? super String, Unit> logHost) {
        Intrinsics.checkNotNullParameter(vpnService, "vpnService");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        Intrinsics.checkNotNullParameter(getHost, "getHost");
        Intrinsics.checkNotNullParameter(insertHost, "insertHost");
        Intrinsics.checkNotNullParameter(logHost, "logHost");
        this.vpnService = vpnService;
        this.context = context;
        this.proxy = proxy;
        // These unchecked casts only narrow the wildcard types to String and List. The stored
        // objects are the ones passed in.
        this.getHost = (Function2<String, String, List<String>>) (Function2) getHost;
        this.insertHost = (Function3<String, String, List<String>, Unit>) (Function3) insertHost;
        this.logHost = (Function1<String, Unit>) logHost;
    }
    /**
     * This stays null until HostResolver stores a network that answered. While it is null, every
     * resolution goes straight to the fallback scan.
     */
    public Network activeNetwork = null;
    /**
     * proxy is not final, so it can be replaced after construction, unlike the other fields.
     */
    public Proxy proxy;
    /**
     * Takes two strings and returns a list of strings.
     */
    public final Function2<String, String, List<String>> getHost;
    /**
     * Takes two strings and a list of strings and returns nothing useful.
     */
    public final Function3<String, String, List<String>, Unit> insertHost;
    public final Function1<String, Unit> logHost;

}
