package app.attribution;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

public final class InstallReferrerSetupListener implements InstallReferrerStateListener {
  public final InstallReferrerFetcher repository;
  public final InstallReferrerClient client;
  public final z.a.t2.i resultChannel;

  public InstallReferrerSetupListener(InstallReferrerFetcher repository, InstallReferrerClient client, z.a.t2.i resultChannel) {
    this.repository = repository;
    this.client = client;
    this.resultChannel = resultChannel;
  }

  /**
   * The follow-up runs in a launched coroutine, so this callback returns at once with responseCode
   * captured.
   */
  public void onInstallReferrerSetupFinished(int responseCode) {
    l.a.a.l.m.a.A0(z.a.f1.a, z.a.v2.o.c, null, new InstallReferrerSuspendLambda(this, responseCode, null), 2, null);
  }

  /**
   * A dropped service connection hands null to resultChannel in place of a referrer.
   */
  public void onInstallReferrerServiceDisconnected() {
    this.resultChannel.a((Object)null);
  }
}
