/*
 * Callback receiving nonzero network type codes produced by NetworkMonitor.classifyNetwork.
 */
package app.network2;

public interface NetworkTypeListener {
    void onNetworkTypeChanged(int type);
}
