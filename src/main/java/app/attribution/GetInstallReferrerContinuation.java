/*
 * Carries the resume state of InstallReferrerFetcher.getInstallReferrer, which has no saved locals
 * beyond result and label. When the awaited work finishes, invokeSuspend stores its outcome and
 * calls getInstallReferrer again with this object, and the flagged label lets the method continue
 * instead of starting fresh.
 */
package app.attribution;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
    c = "com.miderex.attribution.InstallReferrerRepository",
    f = "InstallReferrerRepository.kt",
    l = {106},
    m = "getInstallReferrer"
)
public final class GetInstallReferrerContinuation extends ContinuationImpl {
  public Object result;
  // Tracks the suspension point reached; the high bit is set only while resuming.
  public int label;
  // Fetcher whose getInstallReferrer is re-entered on resumption.
  public final InstallReferrerFetcher repository;

  public GetInstallReferrerContinuation(InstallReferrerFetcher repository, Continuation completion) {
    super(completion);
    this.repository = repository;
  }

  public final Object invokeSuspend(Object $result) {
    this.result = $result;
    // The sign bit tells the state machine that it is being resumed.
    this.label |= Integer.MIN_VALUE;
    return this.repository.getInstallReferrer((Context)null, this);
  }
}
