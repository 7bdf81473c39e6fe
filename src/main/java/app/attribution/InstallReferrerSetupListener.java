/*
 * Receives setup callbacks from InstallReferrerClient and reports back through a channel. When
 * setup finishes, a coroutine is launched on the main dispatcher in GlobalScope to process the
 * response code. When the service connection is lost, null is offered to resultChannel instead of
 * a referrer.
 */
package app.attribution;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.channels.Channel;

public final class InstallReferrerSetupListener implements InstallReferrerStateListener {
  public final InstallReferrerFetcher repository;
  public final InstallReferrerClient client;
  public final Channel resultChannel;

  public InstallReferrerSetupListener(InstallReferrerFetcher repository, InstallReferrerClient client, Channel resultChannel) {
    this.repository = repository;
    this.client = client;
    this.resultChannel = resultChannel;
  }

  public void onInstallReferrerSetupFinished(int responseCode) {
    // GlobalScope ties the work to no lifecycle, so it runs on after the caller goes away; the
    // lambda captures responseCode for use on the main thread.
    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> new InstallReferrerSuspendLambda(this, responseCode).invoke(continuation));
  }

  public void onInstallReferrerServiceDisconnected() {
    // offer never suspends, so the callback returns at once; if the channel cannot accept a value
    // now, the null is dropped.
    this.resultChannel.offer((Object)null);
  }
}
