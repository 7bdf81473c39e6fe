/*
 * Pool of 250-byte heap ByteBuffers built on ObjectPool with a caller-given size and name. create
 * supplies a fresh buffer when one is needed, and recycleBuffer clears a returned buffer, lowers
 * allocatedCount and offers it back to the inherited pool.
 */
package app.dns;

import app.net.pool.ObjectPool;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

public final class SmallBufferPool extends ObjectPool<ByteBuffer> {

    public final String poolName;
    public final AtomicInteger allocatedCount = new AtomicInteger(0);

    public SmallBufferPool(String name, int poolSize) {
        super(poolSize);
        Intrinsics.checkNotNullParameter(name, "name");
        poolName = name;
    }

    @Override
	public ByteBuffer create() {
		Intrinsics.stringPlus("SmallBufferPool512_", poolName);
        // The new buffer starts with position 0 and limit 250.
        ByteBuffer byteBuffer = ByteBuffer.allocate(250);
        Intrinsics.checkNotNullExpressionValue(byteBuffer, "allocate(250)");
		return byteBuffer;
	}
    
    public void recycleBuffer(ByteBuffer buffer) {
        // Null input is ignored; clear resets position and limit but leaves old bytes in place, so
        // users must not rely on prior contents.
        if (buffer != null) {
            ((Buffer) buffer).clear();
            allocatedCount.decrementAndGet();
            pool.offer(buffer);
        }
    }
}
