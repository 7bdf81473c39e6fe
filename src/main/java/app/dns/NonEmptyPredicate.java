package app.dns;

import y.t.c.k;

public final class NonEmptyPredicate extends y.t.c.l_2 implements y.t.b.l_2 {
   public static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();

   @Override
   public Object p(Object value) {
      String token = (String) value;
      k.e(token, "it");
      // Rejects the empty tokens that consecutive spaces or tabs produce during splitting.
      return token.length() > 0;
   }

   public NonEmptyPredicate() {
      super(1);
   }
}
