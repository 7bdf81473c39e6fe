/*
 * Groups a Context, a ProcessPool and a Proxy in final fields. The constructor rejects a null for
 * any of the three through Kotlin's null-check before it stores anything.
 */
package app.proxy;

import android.content.Context;

import app.guard.pool.ProcessPool;

import com.miderex.core.model.Proxy;

import kotlin.jvm.internal.Intrinsics;

public final class ProxySession {
    public final Context context;
    public final ProcessPool processPool;
    public final Proxy proxy;

    public ProxySession(Context context, ProcessPool processPool, Proxy proxy) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(processPool, "processPool");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        this.context = context;
        this.processPool = processPool;
        this.proxy = proxy;
    }
}
