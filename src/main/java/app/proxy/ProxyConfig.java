package app.proxy;

import android.content.Context;

import app.guard.pool.ProcessPool;

import com.miderex.core.model.Proxy;

import y.t.c.k;

/**
 * Holds the three constructor values for its whole life; the fields are final and are never
 * reassigned.
 */
public final class ProxyConfig {

    public ProxyConfig(Context context, ProcessPool processPool, Proxy proxy) {
        k.e(context, "context");
        k.e(processPool, "processPool");
        k.e(proxy, "proxy");
        this.context = context;
        this.processPool = processPool;
        this.proxy = proxy;
    }

    public final Context context;
    public final ProcessPool processPool;
    public final Proxy proxy;
}
