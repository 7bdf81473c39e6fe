/*
 * Holds the Context, ProcessPool and Proxy in final fields. The constructor throws through
 * Kotlin's null-check if any of the three is null, before any field is set.
 */
package app.proxy;

import android.content.Context;

import app.guard.pool.ProcessPool;

import com.miderex.core.model.Proxy;

import kotlin.jvm.internal.Intrinsics;

public final class ProxyConfig {

    public ProxyConfig(Context context, ProcessPool processPool, Proxy proxy) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(processPool, "processPool");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        this.context = context;
        this.processPool = processPool;
        this.proxy = proxy;
    }

    public final Context context;
    public final ProcessPool processPool;
    public final Proxy proxy;
}
