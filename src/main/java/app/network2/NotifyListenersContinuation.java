/*
 * Coroutine body that NetworkChangeHandler launches on the main dispatcher to deliver the
 * monitor's current type to every listener. create builds a fresh instance bound to the same
 * handler for each start, and invoke chains create into invokeSuspend. invokeSuspend does all its
 * work without suspending and then clears the monitor's job.
 */
package app.network2;

import java.util.Iterator;

import app.network2.NetworkMonitor.NetworkChangeHandler;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.example.network.receiver.NetworkMonitor$networkCallback$1$1", f = "NetworkMonitor.kt", l = {}, m = "invokeSuspend")
public final class NotifyListenersContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    // Link back to the handler, used to reach its monitor's currentType, listeners and job.
    public final NetworkChangeHandler handler;

    public NotifyListenersContinuation(NetworkChangeHandler handler, Continuation completion) {
        super(2, completion);
        this.handler = handler;
    }

    @Override
    public final Continuation<Unit> create(Object what, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new NotifyListenersContinuation(handler, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((NotifyListenersContinuation) (Continuation) create(p1, (Continuation<?>) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // currentType is read when the coroutine runs rather than at launch, so a value stored in
        // the meantime is the one delivered.
        Integer num = handler.monitor.currentType;
        if (num != null) {
            int cType = num.intValue();
            Iterator<NetworkTypeListener> iterator = handler.monitor.listeners.iterator();
            while (iterator.hasNext()) {
                NetworkTypeListener listener = iterator.next();
                listener.onNetworkTypeChanged(cType);
            }
        }
        // Clearing job marks that nothing is pending, so the next change skips the cancel call.
        handler.monitor.job = null;
        return Unit.INSTANCE;
    }
}
