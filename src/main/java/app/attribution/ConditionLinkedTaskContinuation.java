/*
 * Holds the saved state of ChannelRepository.conditionLinkedTask between suspensions. label
 * records where the method stopped, and startTime, J$1, L$0 and L$1 keep the values it needs
 * afterwards. On resumption invokeSuspend stores the outcome in result and re-enters
 * conditionLinkedTask with this object, which picks up its state from here.
 */
package app.attribution;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
    c = "com.miderex.attribution.ChannelRepository",
    f = "ChannelRepository.kt",
    l = {46, 46, 48},
    m = "conditionLinkedTask"
)
public final class ConditionLinkedTaskContinuation extends ContinuationImpl {
  // Outcome of the last suspension, read by conditionLinkedTask when it continues.
  public Object result;
  public int label;
  public long startTime;
  public long J$1;
  public Object L$0;
  public Object L$1;
  // The repository whose conditionLinkedTask this frame resumes; it never changes.
  public final ChannelRepository repository;

  public ConditionLinkedTaskContinuation(ChannelRepository repository, Continuation continuation) {
    super(continuation);
    this.repository = repository;
  }

  public final Object invokeSuspend(Object $result) {
    this.result = $result;
    // The sign bit tells the state machine that it is being resumed.
    this.label |= Integer.MIN_VALUE;
    return this.repository.conditionLinkedTask(0L, null, this);
  }
}
