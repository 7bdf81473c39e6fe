package app.dns;

import android.os.Build;

import app.ads.CoroutineUtils;
import app.net.pool.NetworkUtils;
import app.net.pool.ValueFunction;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import y.t.c.k;

public final class HostsParser {
    /**
     * LinkedHashMap keeps host keys in first-seen order.
     */
    public final Map<String, Set<InetAddress>> ipsByHost;

    /**
     * Lines whose first token is not a parseable address are skipped. A host named on several
     * lines collects every address in first-seen order, with no duplicates.
     */
    public HostsParser(String input) {
        k.e(input, "input");
        this.ipsByHost = new LinkedHashMap<>();

        y.x.h lines = (y.x.h) y.y.e.s(input);
        Iterator lineIterator = lines.a.iterator();
        while (lineIterator.hasNext()) {
         String line = (String) lines.b.p(lineIterator.next());
         InetAddress ip = null;

         // 1) cut off "#comment" and split by whitespace
         String content = y.y.e.M(line, '#', null, 2);
         char[] delimiters = {' ', '\t'};
         y.x.e ranges = y.y.e.u(content, delimiters, 0, false, 0, 2);
         y.y.i substring = new y.y.i(content);
         y.x.h split = new y.x.h<>(ranges, substring);

         // 2) drop blanks and parse the first real token as IP
         y.x.d tokens = new y.x.d<>(split, true, NonEmptyPredicate.INSTANCE);
         Iterator tokenIterator = tokens.iterator();
         String next = (String) (!tokenIterator.hasNext() ? null : tokenIterator.next());
         if (next != null) {
            ip = NetworkUtils.parseInetAddress(next);
         }
         // Blank lines, comment-only lines and lines with an unparseable first token add nothing.
         if (ip == null) {
            continue;
         }

         // 3) any remaining tokens are all host names
         for (Iterator hostIterator = CoroutineUtils.drop(tokens, 1).iterator(); hostIterator.hasNext();) {
            String host = (String) hostIterator.next();
            Map<String, Set<InetAddress>> hostMap = this.ipsByHost;
            NewSetFactory factory = NewSetFactory.INSTANCE;
            Object hostIps;
            // Map.computeIfAbsent exists only from API 24; older devices use get followed by put
            // to the same effect.
            if (Build.VERSION.SDK_INT >= 24) {
               hostIps = hostMap.computeIfAbsent(host, new ValueFunction(factory));
            } else {
               hostIps = hostMap.get(host);
               if (hostIps == null) {
                  hostIps = factory.d();
                  ((Map) hostMap).put(host, hostIps);
               }
            }

            ((Set) hostIps).add(ip);
         }
      }
   }
}
