/*
 * Holds the saved state of PostBackRepository.fetchClickId across its suspensions. L$0 to L$2 keep
 * the locals it needs later and label marks where it stopped. invokeSuspend records the outcome in
 * result and calls fetchClickId again with this object as its continuation, so the method
 * continues from the saved state.
 */
package app.attribution;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
    c = "com.miderex.attribution.PostBackRepository",
    f = "PostBackRepository.kt",
    l = {12, 20},
    m = "getClickId"
)
public final class GetClickIdContinuation extends ContinuationImpl {
  public Object L$0;
  public Object L$1;
  public Object L$2;
  // Value or failure the suspension resumed with, read back by fetchClickId.
  public Object result;
  public int label;
  // Repository resumed by this frame; set once in the constructor.
  public final PostBackRepository repository;

  public GetClickIdContinuation(PostBackRepository repository, Continuation completion) {
    super(completion);
    this.repository = repository;
  }

  public final Object invokeSuspend(Object $result) {
    this.result = $result;
    // The sign bit tells the state machine that it is being resumed.
    this.label |= Integer.MIN_VALUE;
    return this.repository.fetchClickId((String)null, (String)null, (String)null, this);
  }
}
