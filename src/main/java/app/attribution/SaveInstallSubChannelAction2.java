/*
 * An edit block that stores its parent's subChannel value under the SUB_CHANNEL key in the
 * preferences object passed to create. invoke builds a fresh copy bound to the same parent, keeps
 * that object in preferences and runs the body once, which returns Unit.
 */
package app.attribution;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(
    c = "com.miderex.attribution.PreferencesKeys$saveInstallSubChannel$1$1",
    f = "PreferencesKeys.kt",
    l = {},
    m = "invokeSuspend"
)
public final class SaveInstallSubChannelAction2 extends SuspendLambda implements Function2 {
  // The preferences object passed to create, held until the body runs.
  public Object preferences;
  public final SaveInstallSubChannelAction parent;

  public final Object invokeSuspend(Object $result) {
    l.a.a.l.m.a.q1($result);
    // An object of another type here fails the cast with ClassCastException before anything is
    // written.
    w.l.c.f.a $this$edit = (w.l.c.f.a)this.preferences;
    w.l.c.f.d.a<String> key = PreferencesKeys.SUB_CHANNEL;
    // subChannel is read from parent when the body runs, so later changes to it are seen.
    $this$edit.d(key, this.parent.subChannel);
    return Unit.INSTANCE;
  }

  public final Continuation<Unit> create(Object value, Continuation<?> completion) {
    Intrinsics.e(completion, "completion");
    SaveInstallSubChannelAction2 action = new SaveInstallSubChannelAction2(this.parent, completion);
    // Stored before invoke runs the body, which depends on this field.
    action.preferences = value;
    return (Continuation)action;
  }

  public final Object invoke(Object p1, Object p2) {
    return ((SaveInstallSubChannelAction2)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
  }

  public SaveInstallSubChannelAction2(SaveInstallSubChannelAction parent, Continuation completion) {
    // Arity 2 matches Function2; the parent is shared by every copy.
    super(2, completion);
    this.parent = parent;
  }
}
