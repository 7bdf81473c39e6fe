/*
 * Does the same read adaptation as ChannelReader, but on different base types. p casts its
 * argument to a ByteBuffer, casts b_3 to SocketChannel, reads into the buffer and returns the
 * count.
 */
package app.proxy;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public final class ChannelReaderFunc extends y.t.c.j implements y.t.b.l_2 {
    public ChannelReaderFunc(SocketChannel socketChannel) {
        super(1, socketChannel, SocketChannel.class, "read", "read(Ljava/nio/ByteBuffer;)I", 0);
    }

    @Override
    public Object p(Object obj) {
        try {
            ByteBuffer buffer = (ByteBuffer) obj;
            return ((SocketChannel) this.b_3).read(buffer);
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException from read propagate as they are.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
