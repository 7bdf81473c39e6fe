/*
 * Keeps the suspended state of ChannelRepository.initChannel, whose locals are saved in L$0 to L$4
 * across suspensions. label shows where it stopped. On resumption invokeSuspend keeps the outcome
 * in result and calls initChannel again with this object, which reads its saved locals back from
 * these fields.
 */
package app.attribution;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
    c = "com.miderex.attribution.ChannelRepository",
    f = "ChannelRepository.kt",
    l = {63, 79, 149},
    m = "initChannel"
)
public final class InitChannelContinuation extends ContinuationImpl {
  // Value or failure passed in on resumption, consumed when initChannel continues.
  public Object result;
  public int label;
  public Object L$0;
  public Object L$1;
  public Object L$2;
  public Object L$3;
  public Object L$4;
  // Repository that owns the suspended initChannel call; fixed at construction.
  public final ChannelRepository repository;

  public InitChannelContinuation(ChannelRepository repository, Continuation completion) {
    super(completion);
    this.repository = repository;
  }

  public final Object invokeSuspend(Object $result) {
    this.result = $result;
    // The sign bit tells the state machine that it is being resumed.
    this.label |= Integer.MIN_VALUE;
    return this.repository.initChannel(null, null, this);
  }
}
