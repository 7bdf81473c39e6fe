/*
 * A no-argument function object whose every invoke builds a new KochavaRepository; the shared
 * INSTANCE holds no state.
 */
package app.attribution;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class KochavaRepositoryFactory extends Lambda implements Function0 {
  public static final KochavaRepositoryFactory INSTANCE = new KochavaRepositoryFactory();

  public KochavaRepositoryFactory() { super(0); }

  public final KochavaRepository invoke() { return new KochavaRepository(); }
}
