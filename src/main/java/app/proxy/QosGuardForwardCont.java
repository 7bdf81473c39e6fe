/*
 * Holds four saved locals, the last result and a state word for QosGuard.exchangeDatagram. i
 * stores the incoming result and sets the sign bit of state. It then calls exchangeDatagram with
 * null for the other arguments and this object last, and returns that call's result.
 */
package app.proxy;

/** @noinspection rawtypes*/
@y.q.j.a.e(c = "com.miderex.core.proxy.QosGuard", f = "QosGuard.kt", l = {110, 111, 116, 126, 130}, m = "forward")
public final class QosGuardForwardCont extends y.q.j.a.c {
    public Object local0;
    public Object local1;
    public Object local2;
    public Object local3;
    public Object result_;
    public int state;
    public final QosGuard guard;

    public QosGuardForwardCont(QosGuard qosGuard, y.q.d<? super QosGuardForwardCont> continuation) {
        super((y.q.d) continuation);
        this.guard = qosGuard;
    }

    @Override
    public final Object i(Object obj) {
        Object exchangeDatagram;
        this.result_ = obj;
        // OR-ing Integer.MIN_VALUE into state sets only bit 31.
        this.state |= Integer.MIN_VALUE;
        exchangeDatagram = QosGuard.exchangeDatagram(this.guard, null, null, null, this);
        return exchangeDatagram;
    }
}
