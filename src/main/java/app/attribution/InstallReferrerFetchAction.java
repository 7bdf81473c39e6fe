/*
 * Reads the install referrer string from an InstallReferrerClient inside a suspend lambda. invoke
 * makes a fresh copy bound to the same client through create and runs its body once. The body
 * returns the referrer text, returns null when the client gives no details, and rethrows a
 * RemoteException from the service call.
 */
package app.attribution;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(
    c = "com.miderex.attribution.InstallReferrerRepository$onInstallReferrerSetupFinished$installReferrer$1",
    f = "InstallReferrerRepository.kt",
    l = {},
    m = "invokeSuspend"
)
public final class InstallReferrerFetchAction extends SuspendLambda implements Function2<Object, Object, Object> {
  public final InstallReferrerClient client;

  public final Object invokeSuspend(Object $result) {
    // A failed resume is rethrown here, before the client is called at all.
    ResultKt.throwOnFailure($result);
    ReferrerDetails details = null;
    try {
      // This call to the install referrer service throws RemoteException if the connection to the
      // service fails.
      details = this.client.getInstallReferrer();
    } catch (RemoteException e) {
      // Passed on unchanged, as Kotlin passes on a checked exception.
      ResultKt.throwOnFailure(ResultKt.createFailure(e));
    }
    // Null is returned only when getInstallReferrer gave back no details; after a RemoteException
    // this line is not reached, since the exception is rethrown above.
    return details != null ? details.getInstallReferrer() : null;
  }

  public final Continuation<Unit> create(Object value, Continuation<?> completion) {
    Intrinsics.checkNotNullParameter(completion, "completion");
    // The copy shares the same client, so each run queries the one connection this lambda was
    // built with.
    InstallReferrerFetchAction action = new InstallReferrerFetchAction(this.client, completion);
    return (Continuation)action;
  }

  public final Object invoke(Object p1, Object p2) {
    return ((InstallReferrerFetchAction)(Continuation)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
  }

  public InstallReferrerFetchAction(InstallReferrerClient client, Continuation completion) {
    // Arity 2 matches Function2; client is fixed for this instance and every copy.
    super(2, completion);
    this.client = client;
  }
}
