/*
 * Kotlin one-argument predicate that HostsParser uses to drop the empty tokens produced when a
 * line is split on spaces and tabs.
 */
package app.dns;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NonEmptyPredicate extends Lambda implements Function1 {
   public static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();

   @Override
   public Object invoke(Object value) {
      String token = (String) value;
      Intrinsics.checkNotNullParameter(token, "it");
      // Only a zero-length string gives false, so any token with at least one character is kept.
      return token.length() > 0;
   }

   public NonEmptyPredicate() {
      super(1);
   }
}
