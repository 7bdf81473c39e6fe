/*
 * An edit block for the preferences DataStore that writes its parent's installReferrer string
 * under the INSTALL_REFERRER key. create makes a new copy bound to the same parent and keeps the
 * MutablePreferences argument, then invoke runs that copy's body once. The write goes into the
 * preferences object being edited, and the body returns Unit.
 */
package app.attribution;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(
    c = "com.miderex.attribution.PreferencesKeys$setInstallReferrer$1$1",
    f = "PreferencesKeys.kt",
    l = {},
    m = "invokeSuspend"
)
public final class SetInstallReferrerEditAction extends SuspendLambda implements Function2<Object, Object, Object> {
  // The MutablePreferences under edit, set by create before the body runs.
  public Object preferences;
  public final SetInstallReferrerAction parent;

  public final Object invokeSuspend(Object $result) {
    // A failed resume is rethrown first, so nothing is written in that case.
    ResultKt.throwOnFailure($result);
    MutablePreferences $this$edit = (MutablePreferences)this.preferences;
    Preferences.Key<String> key = PreferencesKeys.INSTALL_REFERRER;
    // Uses the parent's installReferrer as it stands when the body runs.
    $this$edit.set(key, this.parent.installReferrer);
    return Unit.INSTANCE;
  }

  public final Object invoke(Object p1, Object p2) {
    // Runs on a fresh copy from create, so the preferences it gets never leak into this instance.
    return ((SetInstallReferrerEditAction)(Continuation)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
  }

  public SetInstallReferrerEditAction(SetInstallReferrerAction parent, Continuation completion) {
    // Arity 2 matches Function2; parent is fixed for this instance and its copies.
    super(2, completion);
    this.parent = parent;
  }

  public final Continuation<Unit> create(Object value, Continuation<?> completion) {
    Intrinsics.checkNotNullParameter(completion, "completion");
    SetInstallReferrerEditAction action = new SetInstallReferrerEditAction(this.parent, completion);
    // Must be stored before invokeSuspend runs, because the body casts this field to
    // MutablePreferences.
    action.preferences = value;
    return (Continuation)action;
  }
}
