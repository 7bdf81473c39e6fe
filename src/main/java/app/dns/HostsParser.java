/*
 * Parses hosts-file text into a map from each host name to the addresses listed for it. Each line
 * loses its # comment, is split on spaces and tabs, and has empty tokens dropped; the first token
 * must parse as an address or the line is skipped. Every later token on the line is a host that
 * gains that address, so a host repeated on several lines collects all of them.
 */
package app.dns;

import android.os.Build;

import app.net.pool.NetworkUtils;
import app.net.pool.ValueFunction;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class HostsParser {
    public final Map<String, Set<InetAddress>> ipsByHost;

    public HostsParser(String input) {
        Intrinsics.checkNotNullParameter(input, "input");
        // LinkedHashMap keeps hosts in the order they first appear in the input.
        this.ipsByHost = new LinkedHashMap<>();

        Sequence lines = StringsKt.lineSequence(input);
        Iterator lineIterator = lines.iterator();
        while (lineIterator.hasNext()) {
         String line = (String) lineIterator.next();
         InetAddress ip = null;

         // 1) cut off "#comment" and split by whitespace
         String content = StringsKt.substringBefore(line, '#', line);
         // substringBefore returns the whole line when it has no #, and an empty string for a line
         // starting with #, which then yields no tokens.
         char[] delimiters = {' ', '\t'};
         // Runs of spaces or tabs produce empty tokens here, which the filter below removes.
         Sequence split = StringsKt.splitToSequence(content, delimiters, false, 0);

         // 2) drop blanks and parse the first real token as IP
         Sequence tokens = SequencesKt.filter(split, NonEmptyPredicate.INSTANCE);
         Iterator tokenIterator = tokens.iterator();
         String next = (String) (!tokenIterator.hasNext() ? null : tokenIterator.next());
         if (next != null) {
            ip = NetworkUtils.INSTANCE.parseInetAddress(next);
         }
         if (ip == null) {
            continue;
         }

         // 3) any remaining tokens are all host names
         for (Iterator hostIterator = SequencesKt.drop(tokens, 1).iterator(); hostIterator.hasNext();) {
            String host = (String) hostIterator.next();
            Map<String, Set<InetAddress>> hostMap = this.ipsByHost;
            NewSetFactory factory = NewSetFactory.INSTANCE;
            Object hostIps;
            if (Build.VERSION.SDK_INT >= 24) {
               hostIps = hostMap.computeIfAbsent(host, new ValueFunction(factory));
            } else {
               hostIps = hostMap.get(host);
               if (hostIps == null) {
                  // Below API 24 a get followed by put gives the same result as computeIfAbsent;
                  // the set discards a repeated address for the same host.
                  hostIps = factory.invoke();
                  ((Map) hostMap).put(host, hostIps);
               }
            }

            ((Set) hostIps).add(ip);
         }
      }
   }
}
