package app.netmonitor;

import app.ads.m;

import w.r.b0_2;

import y.t.c.k;

import z.a.f1;
import z.a.m1;
import z.a.v2.o;

public final class AvailabilityObserver implements b0_2 {
    public final NetworkRepository state;

    @Override
    public final void a(Object t) {
        NetworkRepository networkState = this.state;
        Boolean error = (Boolean) t;

        Boolean it2 = networkState.lastConnected;
        // Only a first value, or one that differs from lastConnected, passes the old connectionJob
        // to m.a.A and records the new value.
        if (it2 == null || !k.a(it2, error)) {
            m1 it3 = networkState.connectionJob;
            if (it3 != null) {
                m.a.A(it3, null, 1, null);
            }
            networkState.lastConnected = error;
        }

        f1 scope = f1.a;
        ConnectionStateDelayJob connectionStateDelayJob = new ConnectionStateDelayJob(networkState, null);

        // A new connectionJob is started on every callback, whether or not the value changed.
        networkState.connectionJob = m.a.A0(scope, o.c, null, connectionStateDelayJob, 2, null);
    }

    public AvailabilityObserver(NetworkRepository obj) {
        this.state = obj;
    }
}
