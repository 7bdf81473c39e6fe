package app.dns;

import java.util.LinkedHashSet;

/**
 * Supplies a new address set for a host.
 */

public final class NewSetFactory extends y.t.c.l_2 implements y.t.b.a {
   public static final NewSetFactory INSTANCE = new NewSetFactory();

   @Override
   public Object d() {
      // Sized for one address and grows as more are added; LinkedHashSet keeps insertion order and
      // drops repeated addresses.
      return new LinkedHashSet<>(1);
   }

   public NewSetFactory() {
      super(0);
   }
}
