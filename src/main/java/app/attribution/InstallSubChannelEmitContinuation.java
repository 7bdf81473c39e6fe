/*
 * Holds the resume state of InstallSubChannelCollector.emit. On resumption invokeSuspend saves the
 * outcome in result and calls emit again with this object, and the flagged label makes emit
 * continue after its suspension point.
 */
package app.attribution;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
    c = "com.miderex.attribution.PreferencesKeys$getInstallSubChannel$$inlined$map$1$2",
    f = "PreferencesKeys.kt",
    l = {135},
    m = "emit"
)
public final class InstallSubChannelEmitContinuation extends ContinuationImpl {
  public Object result;
  // Suspension point reached in emit; the high bit is set only on resumption.
  public int label;
  // Collector this object resumes; assigned once.
  public final InstallSubChannelCollector collector;

  public InstallSubChannelEmitContinuation(InstallSubChannelCollector collector, Continuation continuation) {
    super(continuation);
    this.collector = collector;
  }

  public final Object invokeSuspend(Object $result) {
    this.result = $result;
    // The sign bit tells the state machine that it is being resumed.
    this.label |= Integer.MIN_VALUE;
    return this.collector.emit(null, this);
  }
}
