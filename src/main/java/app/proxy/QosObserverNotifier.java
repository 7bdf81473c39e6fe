/*
 * Exposes QosGuard's five-argument try2UpdateQosObservers as a Kotlin function reference. invoke
 * unboxes three floats and a boolean and passes them to the given Function4 callback. The guard is
 * held as the receiver.
 */
package app.proxy;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class QosObserverNotifier extends FunctionReferenceImpl implements Function5 {
    public QosObserverNotifier(QosGuard qosGuard) {
        super(5, qosGuard, QosGuard.class, "try2UpdateQosObservers", "try2UpdateQosObservers(Lkotlin/jvm/functions/Function4;FFFZ)V", 0);
    }

    @Override
    public Object invoke(Object updateArg, Object first, Object second, Object third, Object flag) {
        Function4 update = (Function4) updateArg;
        // Values are read through Number.floatValue, so any boxed number works; for example, an
        // Integer 3 arrives as 3.0f.
        float f = ((Number) first).floatValue();
        float f2 = ((Number) second).floatValue();
        float f3 = ((Number) third).floatValue();
        // Unboxing a null flag throws NullPointerException.
        boolean z = (Boolean) flag;
        Intrinsics.checkNotNullParameter(update, "p0");
        QosGuard qosGuard = (QosGuard) this.receiver;
        // Observers are only notified while the guard is running
        if (qosGuard.running.get()) {
            update.invoke(f, f2, f3, z);
        }
        // Unit is returned whether or not the callback ran.
        return Unit.INSTANCE;
    }
}
