/*
 * Keeps the suspended state of InstallReferrerFetcher.processReferrerResult. L$0 to L$2 hold the
 * locals needed after the suspension and label marks where it stopped. invokeSuspend saves the
 * outcome in result and re-enters processReferrerResult with this object, which restores its state
 * from these fields, so the arguments passed here are not what it resumes with.
 */
package app.attribution;

import com.android.installreferrer.api.InstallReferrerClient;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
    c = "com.miderex.attribution.InstallReferrerRepository",
    f = "InstallReferrerRepository.kt",
    l = {41},
    m = "onInstallReferrerSetupFinished"
)
public final class OnInstallReferrerSetupContinuation extends ContinuationImpl {
  public Object L$0;
  public Object L$1;
  public Object L$2;
  // Outcome of the suspension, read by processReferrerResult as it continues.
  public Object result;
  public int label;
  // Fetcher whose processReferrerResult is resumed; fixed at construction.
  public final InstallReferrerFetcher repository;

  public OnInstallReferrerSetupContinuation(InstallReferrerFetcher repository, Continuation completion) {
    super(completion);
    this.repository = repository;
  }

  public final Object invokeSuspend(Object $result) {
    this.result = $result;
    // The sign bit tells the state machine that it is being resumed.
    this.label |= Integer.MIN_VALUE;
    return this.repository.processReferrerResult(0, (InstallReferrerClient)null, null, this);
  }
}
