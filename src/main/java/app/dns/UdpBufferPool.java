/*
 * Built on ObjectPool, it hands out and takes back buffers while allocatedCount tracks how many
 * are currently out. obtainBuffer reuses a queued buffer or allocates a new one and adds one to
 * the count; recycleBuffer clears a returned buffer, subtracts one and queues it again.
 */
package app.dns;

import app.net.pool.ObjectPool;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pool of 512-byte ByteBuffers for UDP DNS packets.
 */

public final class UdpBufferPool extends ObjectPool<ByteBuffer>{

    public final String poolName;
    public final AtomicInteger allocatedCount = new AtomicInteger(0);

    public UdpBufferPool(String name, int poolSize) {
        super(poolSize);
        
        Intrinsics.checkNotNullParameter(name, "name");
        this.poolName = name;
    }

    @Override
	public ByteBuffer create() {
	    Intrinsics.stringPlus("bufferPool_512_", poolName);

        ByteBuffer byteBuffer = ByteBuffer.allocate(/* Dns2Socks5Client.UDP_PACKET_SIZE  */ 512);
        Intrinsics.checkNotNullExpressionValue(byteBuffer, "allocate(Dns2Socks5Client.UDP_PACKET_SIZE)");
        return byteBuffer;
	}
    
    /**
     * Return a buffer to the pool after use
     */
    public void recycleBuffer(ByteBuffer buffer) {
        // A null buffer changes neither the count nor the pool.
        if (buffer == null) return;
        ((Buffer)buffer).clear();
        // Example: two obtains and one recycle leave allocatedCount at 1.
        allocatedCount.decrementAndGet();
        pool.offer(buffer);
    }

    public ByteBuffer obtainBuffer() {
        // An empty queue yields null, which falls through to a new 512-byte allocation; that
        // buffer enters the pool only once recycled.
        ByteBuffer pooled = (ByteBuffer)this.pool.poll();
        ByteBuffer buffer;
        if (pooled != null) {
            buffer = pooled;
        } else {
            Intrinsics.stringPlus("bufferPool_512_", this.poolName);
            
            ByteBuffer allocated = ByteBuffer.allocate(/* Dns2Socks5Client.UDP_PACKET_SIZE */ 512);
            Intrinsics.checkNotNullExpressionValue(allocated, "allocate(Dns2Socks5Client.UDP_PACKET_SIZE)");
            buffer = allocated;
        }

        ((Buffer)buffer).clear();
        // Counted whether the buffer was reused or newly allocated; the clear just before ensures
        // position 0 and limit 512 either way.
        this.allocatedCount.incrementAndGet();
        Intrinsics.checkNotNullExpressionValue(buffer, "buffer");
        return buffer;
    }

}
