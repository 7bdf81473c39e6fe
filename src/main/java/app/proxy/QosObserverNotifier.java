package app.proxy;

import y.t.c.k;

public final class QosObserverNotifier extends y.t.c.j implements y.t.b.s {
    public QosObserverNotifier(QosGuard qosGuard) {
        super(5, qosGuard, QosGuard.class, "try2UpdateQosObservers", "try2UpdateQosObservers(Lkotlin/jvm/functions/Function4;FFFZ)V", 0);
    }

    @Override
    public Object q(Object updateArg, Object first, Object second, Object third, Object flag) {
        y.t.b.r update = (y.t.b.r) updateArg;
        float f = ((Number) first).floatValue();
        float f2 = ((Number) second).floatValue();
        float f3 = ((Number) third).floatValue();
        boolean z = (Boolean) flag;
        k.e(update, "p0");
        QosGuard qosGuard = (QosGuard) this.b_3;
        // Observers are only notified while the guard is running
        if (qosGuard.running.get()) {
            update.y(f, f2, f3, z);
        }
        return y.m.a;
    }
}
