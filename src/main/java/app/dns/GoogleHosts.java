package app.dns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import kotlin.jvm.internal.Intrinsics;

/**
 * Manages Google host detection and lookup.
 * <p>
 * This class maintains a list of known Google domains and provides
 * methods to check if a hostname belongs to Google infrastructure.
 */
public final class GoogleHosts {

    public static final GoogleHosts INSTANCE = null;

    /**
     * Public, mutable list; both lookups read it at call time, so entries added later are matched
     * too.
     */
    public static ArrayList<String> googleDomains = new ArrayList<>(Arrays.asList(
            "www.googletagservices.com",
            "pagead2.googleadservices.com",
            "googleads.g.doubleclick.net",
            "pagead2.googlesyndication.com",
            "www.google-analytics.com",
            "www.google.com",
            "accounts.google.com",
            "fonts.googleapis.com",
            "www.gstatic.com",
            "lh3.googleusercontent.com",
            "csi.gstatic.com",
            "imasdk.googleapis.com",
            "www.googleapis.com"
    ));
 public static final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> hostCache = new ConcurrentHashMap<>();

    /**
     * Returns true at the first entry for which Intrinsics.areEqual(domain, host) holds, and false
     * when none does.
     */
    public static boolean isGoogleHost(String host) {
        Intrinsics.checkNotNullParameter(host, "host");

        Iterable domains = (Iterable) googleDomains;
        boolean found = false;
        // An empty collection skips the loop, so found stays false.
        if (!(domains instanceof Collection) || !((Collection) domains).isEmpty()) {
            Iterator iterator = domains.iterator();

            while (iterator.hasNext()) {
                String domain = (String) iterator.next();
                if (Intrinsics.areEqual(domain, host)) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Returns the first entry for which Intrinsics.areEqual(candidate, host) holds, or null once
     * the list is exhausted, including when it is empty.
     */
    public static String findGoogleHost(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        Iterator iterator = googleDomains.iterator();

        while (true) {
            Object candidate;
            if (iterator.hasNext()) {
                candidate = iterator.next();

                if (!Intrinsics.areEqual((String) candidate, host)) {
                    continue;
                }
            } else {
                candidate = null;
            }

            return (String) candidate;
        }

    }

}
