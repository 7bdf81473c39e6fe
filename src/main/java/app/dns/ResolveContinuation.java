/*
 * Holds saved state for a suspended Dns2Socks5Client call: four object slots, the last delivered
 * result and an int state. Its i override records the result and re-enters
 * Dns2Socks5Client.handleDnsRequest with placeholder arguments, passing itself last.
 */
package app.dns;

/**
 * Continuation state of Dns2Socks5Client.resolve.
 */

@y.q.j.a.e(c = "com.miderex.core.dns.Dns2Socks5Client", f = "Dns2Socks5Client.kt", l = {315, 327, 602}, m = "resolve")
public final class ResolveContinuation extends y.q.j.a.c {
   public Object field0;
   public Object field1;
   public Object field2;
   public Object field3;
   public Object lastResult;
   public int resultState;
   public final Dns2Socks5Client client;

   public ResolveContinuation(Dns2Socks5Client client, y.q.d<? super ResolveContinuation> continuation) {
      super((y.q.d)continuation);
      this.client = client;
   }

   @Override
   public final Object i(Object result) {
      
      this.lastResult = result;
      // Only the top bit is set and lower bits are kept: a resultState of 2 becomes
      // Integer.MIN_VALUE + 2.
      this.resultState |= Integer.MIN_VALUE;
      return Dns2Socks5Client.handleDnsRequest(client, 0L, null, this);
   }
}
