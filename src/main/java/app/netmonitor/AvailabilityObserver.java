/*
 * Reacts to Boolean connectivity values by recording the latest one on the shared
 * NetworkRepository and launching a delayed connection-state job.
 */
package app.netmonitor;

import androidx.lifecycle.Observer;

import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class AvailabilityObserver implements Observer {
    public final NetworkRepository state;

    @Override
    public final void onChanged(Object t) {
        NetworkRepository networkState = this.state;
        Boolean error = (Boolean) t;

        Boolean it2 = networkState.lastConnected;
        // Only a first value, or one that differs from lastConnected, cancels the old connectionJob
        // and records the new value.
        if (it2 == null || !Intrinsics.areEqual(it2, error)) {
            Job it3 = networkState.connectionJob;
            if (it3 != null) {
                it3.cancel((CancellationException) null);
            }
            networkState.lastConnected = error;
        }

        GlobalScope scope = GlobalScope.INSTANCE;

        networkState.connectionJob = ConnectionStateDelayJobKt.launchConnectionStateDelayJob(networkState);
    }

    public AvailabilityObserver(NetworkRepository obj) {
        this.state = obj;
    }
}
