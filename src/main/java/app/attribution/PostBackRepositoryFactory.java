package app.attribution;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds a new PostBackRepository on every invoke; the factory holds no state.
 */
public final class PostBackRepositoryFactory extends Lambda implements Function0 {
  public static final PostBackRepositoryFactory INSTANCE = new PostBackRepositoryFactory();

  public Object invoke() {
    return new PostBackRepository();
  }

  public PostBackRepositoryFactory() { super(0); }
}
