package app.proxy;

import android.content.Context;

import app.guard.pool.ProcessPool;

import com.miderex.core.model.Proxy;

import y.t.c.k;

/**
 * Holds the same three final values as ProxyConfig, which are never reassigned after construction.
 */
public final class ProxySession {
    public final Context context;
    public final ProcessPool processPool;
    public final Proxy proxy;

    public ProxySession(Context context, ProcessPool processPool, Proxy proxy) {
        k.e(context, "context");
        k.e(processPool, "processPool");
        k.e(proxy, "proxy");
        this.context = context;
        this.processPool = processPool;
        this.proxy = proxy;
    }
}
