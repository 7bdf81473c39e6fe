/*
 * Forwards each observed Network, null included, to the repository's networkMediator; postValue
 * hands it to the main thread, so this may run on any thread.
 */
package app.netmonitor;

import android.net.Network;

import androidx.lifecycle.Observer;

public final class NetworkLostObserver implements Observer {
    public final NetworkRepository state;

    @Override
    public final void onChanged(Object data) {
        Network it = (Network) data;
        this.state.networkMediator.postValue(it);
    }

    public NetworkLostObserver(NetworkRepository obj) {
        this.state = obj;
    }
}
