/*
 * Kotlin zero-argument function that hands HostsParser a new, empty, insertion-ordered address set
 * the first time each host is seen.
 */
package app.dns;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies a new address set for a host.
 */

public final class NewSetFactory extends Lambda implements Function0 {
   public static final NewSetFactory INSTANCE = new NewSetFactory();

   @Override
   public Object invoke() {
      // Capacity 1 fits a single address per host; the set still grows.
      return new LinkedHashSet<>(1);
   }

   public NewSetFactory() {
      super(0);
   }
}
