/*
 * Holds a lazily created shared set of ip strings whose membership changes only when the caller's
 * mode equals the mode derived from BaseVpnService flags. The ConcurrentSkipListSet keeps entries
 * sorted and unique across threads.
 */
package app.dns;

import app.vpn2.BaseVpnService;

import java.util.concurrent.ConcurrentSkipListSet;

import kotlin.jvm.internal.Intrinsics;

public final class BypassOrPassList {
    public static final BypassOrPassList INSTANCE = null;
    public static BypassOrPassList instance;
    private static final String TAG = BypassOrPassList.class.getSimpleName();
    public final ConcurrentSkipListSet<String> hosts = new ConcurrentSkipListSet<>();

    public BypassOrPassList() {
    }

     public static BypassOrPassList getInstance() {
        if (instance == null) {
            synchronized (BypassOrPassList.class) {
                if (instance == null) {
                    instance = new BypassOrPassList();
                }
            }
        }
        return instance;
    }

    public int getHostMode() {
        // useBypassHost takes precedence: both flags set gives 1, only usePassHost gives 2,
        // neither gives 0.
        return BaseVpnService.useBypassHost ? 1 : BaseVpnService.usePassHost ? 2 : 0;
    }

    public void addHost(String ip, int mode) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        // A mismatched mode is ignored silently; for example mode 2 while useBypassHost is set
        // adds nothing.
        if (this.getHostMode() == mode) {
            this.hosts.add(ip);
        }

    }

    public void removeHost(String ip, int mode) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        if (this.getHostMode() == mode) {
            this.hosts.remove(ip);
        }

    }


}
