package app.proxy;

import android.content.Context;
import android.net.Network;

import app.dns.Dns2Socks5Client;
import app.vpn2.BaseVpnService;

import com.miderex.core.model.Proxy;

import java.util.List;
import java.util.WeakHashMap;

import y.t.c.k;

public final class ProxyNetworkContext {

    /**
     * Entries drop once a key is no longer strongly referenced elsewhere. WeakHashMap is not
     * synchronized, so concurrent access needs outside locking.
     */
    public static final WeakHashMap<ProxyNetworkContext, Dns2Socks5Client> instances = new WeakHashMap<>();

    public final BaseVpnService vpnService;
    public final Context context;

    public ProxyNetworkContext(BaseVpnService vpnService, Context context, Proxy proxy, y.t.b.p<? super String, ? super String, ? extends List<String>> getHost, y.t.b.q<? super String, ? super String, ? super List<String>, y.m> insertHost, y.t.b.l_2<? super String, y.m> logHost) {
        k.e(vpnService, "vpnService");
        k.e(context, "context");
        k.e(proxy, "proxy");
        k.e(getHost, "getHost");
        k.e(insertHost, "insertHost");
        k.e(logHost, "logHost");
        this.vpnService = vpnService;
        this.context = context;
        this.proxy = proxy;
        // These unchecked casts only drop variance; nothing is checked at run time.
        this.getHost = (y.t.b.p<String, String, List<String>>) (y.t.b.p) getHost;
        this.insertHost = (y.t.b.q<String, String, List<String>, y.m>) (y.t.b.q) insertHost;
        this.logHost = (y.t.b.l_2<String, y.m>) logHost;
    }
    /**
     * Replaced by HostResolver whenever a fallback network resolves; the field is neither volatile
     * nor guarded.
     */
    public Network activeNetwork = null;
    /**
     * Not final, so the proxy can be swapped after construction.
     */
    public Proxy proxy;
    public final y.t.b.p<String, String, List<String>> getHost;
    public final y.t.b.q<String, String, List<String>, y.m> insertHost;
    public final y.t.b.l_2<String, y.m> logHost;

}
