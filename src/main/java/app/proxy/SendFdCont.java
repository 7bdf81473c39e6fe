/*
 * Holds three object locals, one int local, the last result and a state word for
 * Tun2SocksServer.sendDescriptorWithRetry. i stores the incoming result, sets the sign bit of
 * state and calls that method with null and this object. It returns that call's result.
 */
package app.proxy;

@y.q.j.a.e(c = "com.miderex.core.proxy.Tun2SocksServer", f = "Tun2SocksServer.kt", l = 91, m = "sendFd")
public final class SendFdCont extends y.q.j.a.c {
    public Object local0;
    public Object local1;
    public Object local2;
    public int intLocal;
    public Object result_;
    public int state;
    public final Tun2SocksServer owner;

    public SendFdCont(Tun2SocksServer tun2SocksServer, y.q.d<? super SendFdCont> continuation) {
        super((y.q.d) continuation);
        this.owner = tun2SocksServer;
    }

    @Override
    public final Object i(Object obj) {
        Object sendDescriptorWithRetry;
        this.result_ = obj;
        // Setting bit 31 leaves the lower state bits unchanged.
        this.state |= Integer.MIN_VALUE;
        sendDescriptorWithRetry = Tun2SocksServer.sendDescriptorWithRetry(this.owner, null, this);
        return sendDescriptorWithRetry;
    }
}
