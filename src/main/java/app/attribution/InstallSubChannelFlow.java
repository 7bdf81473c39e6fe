/*
 * Wraps an upstream flow so each collection passes values through an InstallSubChannelCollector
 * placed around the downstream collector.
 */
package app.attribution;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class InstallSubChannelFlow implements Flow<String> {
  public final Flow upstream;

  public InstallSubChannelFlow(Flow upstream) {
    this.upstream = upstream;
  }

  public Object collect(FlowCollector downstream, Continuation $completion) {
    Object result = this.upstream.collect(new InstallSubChannelCollector(downstream), $completion);
    // COROUTINE_SUSPENDED is handed back unchanged so the caller waits; any other outcome is
    // reported as Unit.
    return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
  }
}
