/*
 * Holds three saved locals, the last result and a state word for QosGuard.runQosLoop. i stores the
 * incoming result, sets the sign bit of state and calls runQosLoop with null and this object. It
 * returns that call's result.
 */
package app.proxy;

@y.q.j.a.e(c = "com.miderex.core.proxy.QosGuard", f = "QosGuard.kt", l = 337, m = "looper")
public final class QosGuardLooperCont extends y.q.j.a.c {
    public Object local0;
    public Object local1;
    public Object local2;
    public Object result_;
    public int state;
    public final QosGuard guard;

    public QosGuardLooperCont(QosGuard qosGuard, y.q.d<? super QosGuardLooperCont> continuation) {
        super((y.q.d) continuation);
        this.guard = qosGuard;
    }

    @Override
    public final Object i(Object obj) {
        Object runQosLoop;
        this.result_ = obj;
        this.state |= Integer.MIN_VALUE;
        runQosLoop = QosGuard.runQosLoop(this.guard, null, this);
        return runQosLoop;
    }
}
