package app.dns;

import app.ads.CoroutineUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * Coroutine body of ChannelMonitor.writeCompat: writes the buffer to the channel
 * and returns the number of bytes written.
 */

@y.q.j.a.e(c = "com.miderex.core.dns.ChannelMonitor$writeCompat$2", f = "ChannelMonitor.kt", l = {}, m = "invokeSuspend")
public final class WriteCompatContinuation extends y.q.j.a.h implements y.t.b.p {
   
   public final WritableByteChannel channel;

   public final ByteBuffer buffer;
   
   
   @Override
   public final Object i(Object result) {
      CoroutineUtils.throwOnFailure(result);
      
      try {
         // A single write call, so fewer bytes than buffer.remaining() may be written, for example
         // 0 on a non-blocking channel. The position advances by the returned count.
         return new Integer(this.channel.write(this.buffer));
      } catch (IOException e) {
         // The IOException escapes unchecked because i cannot declare it, and it propagates to
         // whoever awaits this coroutine.
         throw sneakyThrow(e);
      }
   }

   // Builds a new instance bound to the given continuation and runs it immediately with y.m.a as
   // input.
   @Override
   public Object m(Object p1, Object p2) {
      // p1 = scope (CoroutineScope)
      // p2 = continuation for this coroutine
      return new WriteCompatContinuation(channel, buffer, (y.q.d)p2).i(y.m.a);
   }
   
   public WriteCompatContinuation(WritableByteChannel channel, ByteBuffer buffer, y.q.d<? super WriteCompatContinuation> continuation) {
      super(2, (y.q.d)continuation);
      this.channel = channel;
      this.buffer = buffer;
   }

   @Override
   public final y.q.d<y.m> b(Object value, y.q.d<?> completion) {
      // Each start creates a new instance that shares the same channel and buffer.
      return (y.q.d<y.m>)(y.q.d)(new WriteCompatContinuation(this.channel, this.buffer, (y.q.d)completion));
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
   
}
