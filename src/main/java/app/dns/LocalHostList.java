/*
 * Offers a lazily created shared sorted set of host strings together with the current host mode
 * read from BaseVpnService flags.
 */
package app.dns;

import app.vpn2.BaseVpnService;

import java.util.concurrent.ConcurrentSkipListSet;

public final class LocalHostList {

    private static final String TAG = LocalHostList.class.getSimpleName();
    public static final LocalHostList INSTANCE = null;
    public static LocalHostList instance;
    public final ConcurrentSkipListSet<String> hosts = new ConcurrentSkipListSet<>();

    public LocalHostList() {
    }

    public static LocalHostList getInstance() {
        if (instance == null) {
            synchronized (LocalHostList.class) {
                if (instance == null) {
                    instance = new LocalHostList();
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
