package app.netmonitor;

import android.net.Network;

import w.r.b0_2;

public final class NetworkLostObserver implements b0_2 {
    public final NetworkRepository state;

    @Override
    public final void a(Object data) {
        Network it = (Network) data;
        // Passes the received Network, possibly null, unchanged to networkMediator.
        this.state.networkMediator.l(it);
    }

    public NetworkLostObserver(NetworkRepository obj) {
        this.state = obj;
    }
}
