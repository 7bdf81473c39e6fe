/*
 * Provides one lazily created shared holder for two concurrent collections: domainIps maps a
 * string key to a sorted string set, and customHosts is a sorted string set.
 */
package app.dns;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public final class CustomDnsList {

    private static final String TAG = CustomDnsList.class.getSimpleName();
    public static final CustomDnsList INSTANCE = null;
    public static CustomDnsList instance;
    public final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> domainIps = new ConcurrentHashMap<>();
    public final ConcurrentSkipListSet<String> customHosts = new ConcurrentSkipListSet<>();

    public CustomDnsList() {
    }

    public static CustomDnsList getInstance() {
        // The null check is repeated inside the class lock so that threads which all passed the
        // first check build only one instance.
        if (instance == null) {
            synchronized (CustomDnsList.class) {
                if (instance == null) {
                    instance = new CustomDnsList();
                }
            }
        }
        return instance;
    }
}
