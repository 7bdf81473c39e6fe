/*
 * A two-argument suspend lambda whose body passes its resume value to q1 and then returns null.
 * invoke builds a fresh instance through create, bound to the given completion, and runs that
 * instance's body once with Unit. The first argument of invoke and create is not kept, so every
 * run behaves the same whatever it is.
 */
package app.attribution;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(
    c = "com.miderex.attribution.ChannelRepository$initChannel$bundle$1$1$1",
    f = "ChannelRepository.kt",
    l = {},
    m = "invokeSuspend"
)
public final class InitChannelBundleAction extends SuspendLambda implements Function2 {
  public final Object invoke(Object p1, Object p2) {
    return ((InitChannelBundleAction)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
  }

  public final Object invokeSuspend(Object $result) {
    // The resume value is handed over before the body returns, so it is dealt with even though the
    // lambda produces no result.
    l.a.a.l.m.a.q1($result);
    return null;
  }

  public final Continuation<Unit> create(Object value, Continuation<?> completion) {
    Intrinsics.e(completion, "completion");
    // A new object per call lets concurrent runs avoid sharing state; this lambda captures
    // nothing, so only completion is passed on.
    InitChannelBundleAction action = new InitChannelBundleAction(completion);
    return (Continuation)action;
  }

  public InitChannelBundleAction(Continuation completion) {
    // Arity 2 matches the Function2 interface this lambda implements.
    super(2, completion);
  }
}
