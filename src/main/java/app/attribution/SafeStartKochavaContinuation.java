/*
 * Holds the resume state of KochavaRepository.safeStartKochavaTracker. invokeSuspend stores the
 * outcome in result and calls safeStartKochavaTracker again with this object, and the flagged
 * label makes it continue after its suspension point instead of starting over.
 */
package app.attribution;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
    c = "com.miderex.attribution.KochavaRepository",
    f = "KochavaRepository.kt",
    l = {38},
    m = "safeStartKochavaTracker"
)
public final class SafeStartKochavaContinuation extends ContinuationImpl {
  public Object result;
  // Suspension point reached; the high bit is set only on resumption.
  public int label;
  // Repository whose safeStartKochavaTracker this object resumes; fixed once built.
  public final KochavaRepository service;

  public SafeStartKochavaContinuation(KochavaRepository service, Continuation completion) {
    super(completion);
    this.service = service;
  }

  public final Object invokeSuspend(Object $result) {
    this.result = $result;
    // The sign bit tells the state machine that it is being resumed.
    this.label |= Integer.MIN_VALUE;
    return this.service.safeStartKochavaTracker((Context)null, (String)null, (String)null, this);
  }
}
