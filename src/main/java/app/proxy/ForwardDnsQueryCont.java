/*
 * Holds four saved locals, the last result and a state word for ProxyQosServer.forwardDns. i
 * stores the incoming result, sets the sign bit of state and calls forwardDns again, passing null
 * for the other arguments and this object last. It returns whatever that call returns.
 */
package app.proxy;

@y.q.j.a.e(c = "com.miderex.core.proxy.LocalProxyQosServer", f = "LocalProxyQosServer.kt", l = {425, 426, 432, 444, 449}, m = "forwardDnsQuery")
public final class ForwardDnsQueryCont extends y.q.j.a.c {
    public Object local0;
    public Object local1;
    public Object local2;
    public Object local3;
    public Object result_;
    public int state;
    public final ProxyQosServer server;

    public ForwardDnsQueryCont(ProxyQosServer proxyQosServer, y.q.d<? super ForwardDnsQueryCont> continuation) {
        super((y.q.d) continuation);
        this.server = proxyQosServer;
    }

    @Override
    public final Object i(Object obj) {
        Object forwardDns;
        this.result_ = obj;
        // OR-ing in Integer.MIN_VALUE sets bit 31 and keeps the lower bits; for example, state 2
        // becomes 0x80000002.
        this.state |= Integer.MIN_VALUE;
        forwardDns = ProxyQosServer.forwardDns(this.server, null, null, null, this);
        return forwardDns;
    }
}
