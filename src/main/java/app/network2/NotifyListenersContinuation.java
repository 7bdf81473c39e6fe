package app.network2;

import java.util.Iterator;

import app.ads.CoroutineUtils;
import app.network2.NetworkMonitor.NetworkChangeHandler;

import y.q.j.a.h;
import y.t.b.p;
import y.t.c.k;

@y.q.j.a.e(c = "com.example.network.receiver.NetworkMonitor$networkCallback$1$1", f = "NetworkMonitor.kt", l = {}, m = "invokeSuspend")
public final class NotifyListenersContinuation extends h implements p {
    public final NetworkChangeHandler handler;

    public NotifyListenersContinuation(NetworkChangeHandler handler, y.q.d completion) {
        super(2, completion);
        this.handler = handler;
    }

    @Override
    public final y.q.d<y.m> b(Object what, y.q.d<?> completion) {
        k.e(completion, "completion");
        // Each launch gets a fresh instance bound to the same handler.
        return (y.q.d<y.m>) (y.q.d) new NotifyListenersContinuation(handler, completion);
    }

    @Override
    public final Object m(Object p1, Object p2) {
        return ((NotifyListenersContinuation) b(p1, (y.q.d<?>) p2)).i(y.m.a);
    }

    @Override
    public final Object i(Object result) {
        CoroutineUtils.throwOnFailure(result);
        // Read at run time, so it reflects the latest type set by the handler. Null means nothing
        // is sent.
        Integer num = handler.monitor.currentType;
        if (num != null) {
            int cType = num.intValue();
            Iterator<NetworkTypeListener> iterator = handler.monitor.listeners.iterator();
            while (iterator.hasNext()) {
                NetworkTypeListener listener = iterator.next();
                listener.onNetworkTypeChanged(cType);
            }
        }
        // Cleared so the handler's next change has no finished job left to cancel.
        handler.monitor.job = null;
        return y.m.a;
    }
}
