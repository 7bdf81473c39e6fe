/*
 * Holds three saved locals, the last result and a state word for TrafficMonitor.readTrafficStats.
 * i stores the incoming result, sets the sign bit of state and calls readTrafficStats with this
 * object. It returns that call's result and lets its IOException propagate.
 */
package app.proxy;

import java.io.IOException;

@y.q.j.a.e(c = "com.miderex.core.proxy.TrafficMonitor", f = "TrafficMonitor.kt", l = 110, m = "looper")
public final class TrafficMonitorLooperCont extends y.q.j.a.c {
    public Object local0;
    public Object local1;
    public Object local2;
    public Object result_;
    public int state;
    public final TrafficMonitor monitor;

    public TrafficMonitorLooperCont(TrafficMonitor trafficMonitor, y.q.d<? super TrafficMonitorLooperCont> continuation) {
        super((y.q.d) continuation);
        this.monitor = trafficMonitor;
    }

    @Override
    public final Object i(Object obj) throws IOException {
        Object readTrafficStats;
        this.result_ = obj;
        // OR-ing Integer.MIN_VALUE sets bit 31 and keeps the lower bits; for example, state 0
        // becomes 0x80000000.
        this.state |= Integer.MIN_VALUE;
        readTrafficStats = TrafficMonitor.readTrafficStats(this.monitor, this);
        return readTrafficStats;
    }
}
