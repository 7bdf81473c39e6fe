package app.attribution;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Hands on the one PostBackRepository on every invoke; the factory holds no state.
 */
public final class PostBackRepositoryFactory extends Lambda implements Function0 {
  public static final PostBackRepositoryFactory INSTANCE = new PostBackRepositoryFactory();

  public Object invoke() {
    return PostBackRepository.INSTANCE;
  }

  public PostBackRepositoryFactory() { super(0); }
}
