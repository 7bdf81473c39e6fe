/*
 * Exposes a SocketChannel's read method as a one-argument Kotlin function reference. invoke casts
 * its argument to a ByteBuffer, reads into it and returns the byte count boxed as an Integer,
 * which is -1 at end of stream.
 */
package app.proxy;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ChannelReader extends FunctionReferenceImpl implements Function1 {
    public ChannelReader(SocketChannel socketChannel) {
        super(1, socketChannel, SocketChannel.class, "read", "read(Ljava/nio/ByteBuffer;)I", 0);
    }

    @Override
    public Object invoke(Object obj) {
        try {
            ByteBuffer buffer = (ByteBuffer) obj;
            return ((SocketChannel) this.receiver).read(buffer);
        } catch (Throwable thrown) {
            // An IOException from read leaves unchanged, even though invoke declares no checked
            // exceptions.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
