/*
 * Offers a lazily created shared sorted set of host strings together with the current host mode
 * read from BaseVpnService flags.
 */
package app.dns;

import app.vpn2.BaseVpnService;

import java.util.concurrent.ConcurrentSkipListSet;

public final class RemoteHostList {

    private static final String TAG = RemoteHostList.class.getSimpleName();
    public static final RemoteHostList INSTANCE = null;
    public static RemoteHostList instance;
    public final ConcurrentSkipListSet<String> hosts = new ConcurrentSkipListSet<>();

    public RemoteHostList() {
    }

    public static RemoteHostList getInstance() {
        if (instance == null) {
            synchronized (RemoteHostList.class) {
                if (instance == null) {
                    instance = new RemoteHostList();
                }
            }
        }
        return instance;
    }

    public int getHostMode() {
        // Returns 1 when useBypassHost is set, otherwise 2 when usePassHost is set, otherwise 0.
        return BaseVpnService.useBypassHost ? 1 : BaseVpnService.usePassHost ? 2 : 0;
    }
}
