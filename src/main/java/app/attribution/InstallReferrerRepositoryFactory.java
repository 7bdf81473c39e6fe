package app.attribution;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Hands on the one InstallReferrerFetcher on every invoke; the factory holds no state.
 */
public final class InstallReferrerRepositoryFactory extends Lambda implements Function0 {
  public static final InstallReferrerRepositoryFactory INSTANCE = new InstallReferrerRepositoryFactory();

  public InstallReferrerRepositoryFactory() { super(0); }

  public final InstallReferrerFetcher invoke() { return InstallReferrerFetcher.INSTANCE; }
}
