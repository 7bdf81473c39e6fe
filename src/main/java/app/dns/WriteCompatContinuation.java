package app.dns;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body of ChannelMonitor.writeCompat: writes the buffer to the channel
 * and returns the number of bytes written.
 */

@DebugMetadata(c = "com.miderex.core.dns.ChannelMonitor$writeCompat$2", f = "ChannelMonitor.kt", l = {}, m = "invokeSuspend")
public final class WriteCompatContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   
   public final WritableByteChannel channel;

   public final ByteBuffer buffer;
   
   
   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      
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

   // Builds a new instance bound to the given continuation and runs it immediately with
   // Unit.INSTANCE as input.
   @Override
   public Object invoke(Object p1, Object p2) {
      // p1 = scope (CoroutineScope)
      // p2 = continuation for this coroutine
      return new WriteCompatContinuation(channel, buffer, (Continuation)p2).invokeSuspend(Unit.INSTANCE);
   }
   
   public WriteCompatContinuation(WritableByteChannel channel, ByteBuffer buffer, Continuation<? super WriteCompatContinuation> continuation) {
      super(2, (Continuation)continuation);
      this.channel = channel;
      this.buffer = buffer;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      // Each start creates a new instance that shares the same channel and buffer.
      return (Continuation<Unit>)(Continuation)(new WriteCompatContinuation(this.channel, this.buffer, (Continuation)completion));
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
   
}
