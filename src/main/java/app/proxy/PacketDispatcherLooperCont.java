/*
 * Holds eleven saved locals, the last result and a state word for ProtectWorker2.acceptLoop. i
 * stores the incoming result, sets the sign bit of state and calls acceptLoop again with this
 * object. It returns what that call returns and lets its IOException propagate.
 */
package app.proxy;

import java.io.IOException;

@y.q.j.a.e(c = "com.miderex.core.proxy.MyPacketDispatcher", f = "MyPacketDispatcher.kt", l = {82, 127}, m = "looper")
public final class PacketDispatcherLooperCont extends y.q.j.a.c {
    public Object local0;
    public Object local1;
    public Object local10;
    public Object local2;
    public Object local3;
    public Object local4;
    public Object local5;
    public Object local6;
    public Object local7;
    public Object local8;
    public Object local9;
    public Object result_;
    public int state;
    // This is the ProtectWorker2 whose acceptLoop i re-enters; it is fixed at construction.
    public final ProtectWorker2 dispatcher;

    public PacketDispatcherLooperCont(ProtectWorker2 protectWorker2, y.q.d<? super PacketDispatcherLooperCont> continuation) {
        super((y.q.d) continuation);
        this.dispatcher = protectWorker2;
    }

    @Override
    public final Object i(Object obj) throws IOException {
        Object acceptLoop;
        this.result_ = obj;
        // Setting the sign bit keeps the lower state bits intact; for example, state 1 becomes
        // 0x80000001.
        this.state |= Integer.MIN_VALUE;
        acceptLoop = ProtectWorker2.acceptLoop(this.dispatcher, this);
        return acceptLoop;
    }
}
