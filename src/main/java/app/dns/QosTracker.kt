/*
 * Keeps sent, success and failure counts for one host and port, giving lifetime drop and error
 * rates plus the same rates over a bounded window of recent sequence numbers. Each record call
 * bumps its atomic counter at once. When a sequence is given and maxLruSize is not 1, a coroutine
 * waits 3 seconds and then, under lock, appends or updates the window entry. A success or failure
 * update finds its entry only if the matching recordSent coroutine has already added it and it has
 * not been evicted.
 */
package app.dns

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QosTracker(
    val host: String,
    val port: Int,
    val maxLruSize: Int
) {
    /**
     * Bounded to maxLruSize entries, so maxLruSize must be positive or the deque constructor
     * throws.
     */
    private val lruRecords = LinkedBlockingDeque<PacketRecord>(maxLruSize)
    private val lock = Object()

    // 状态：0 已发送，1 失败，2 成功
    inner class PacketRecord(val sequence: Long, var state: Int)

    internal val failCount = AtomicInteger(0)
    internal val okCount = AtomicInteger(0)
    private val sentCount = AtomicInteger(0)

    /**
     * Failures count as dropped: 10 sent and 7 ok gives 0.3, and no sends gives 0.
     */
    val getDropRate: Float
        get() = (sentCount.get() - okCount.get()).toFloat() / maxOf(sentCount.get(), 1)

    val describe: String
        get() = "$host:$port -> total_sent: ${sentCount.get()}, received: ${okCount.get() + failCount.get()} fail: ${failCount.get()} error_rate: ${failCount.get().toFloat() / maxOf(okCount.get() + failCount.get(), 1)} drop_rate: ${(sentCount.get() - okCount.get()).toFloat() / maxOf(sentCount.get(), 1)}"

    val getLruDropRate: Float
        get() {
            if (maxLruSize == 1) {
                throw IllegalStateException("getLruDropRate is not supported when maxLruSize == 1")
            }
            // The rate stays 0 until the window is half full, for example 50 entries when
            // maxLruSize is 100; since maxLruSize is at least 2 here, totalSent is never 0 below.
            if (lruRecords.size < maxLruSize / 2) return 0f
            synchronized(lock) {
                val totalSent = lruRecords.size.toFloat()
                val totalReceived = lruRecords.count { it.state == 2 }.toFloat()
                // Entries still pending or failed both count as dropped: 10 entries with 6 ok
                // gives 0.4.
                return (totalSent - totalReceived) / totalSent
            }
        }


    val getLruErrorRate: Float
        get() {
            if (maxLruSize == 1) {
                throw IllegalStateException("getLruErrorRate is not supported when maxLruSize == 1")
            }
            if (lruRecords.size < maxLruSize / 2) return 0f
            synchronized(lock) {
                val totalError = lruRecords.count { it.state == 1 }
                val totalFine = lruRecords.count { it.state == 2 }
                // Pending entries are left out of both sides of the ratio.
                return totalError.toFloat() / maxOf(totalError + totalFine, 1)
            }
        }

    // LRU 记录在延迟 3 秒后才写入或更新
    fun recordSent(sequence: Long = -1L) {
        sentCount.incrementAndGet()
        // A sequence of -1 updates only the lifetime counters.
        if (maxLruSize != 1 && sequence != -1L) {
            GlobalScope.launch {
                delay(3000)
                synchronized(lock) {
                    // Evicting the oldest entry first keeps the bounded deque from rejecting the
                    // offer.
                    if (lruRecords.size >= maxLruSize) {
                        lruRecords.pollFirst()
                    }
                    lruRecords.offer(PacketRecord(sequence, 0))
                }
            }
        }
    }

    fun recordOk(sequence: Long = -1L) {
        okCount.incrementAndGet()
        if (maxLruSize != 1 && sequence != -1L) {
            GlobalScope.launch {
                delay(3000)
                synchronized(lock) {
                    // If no entry has this sequence, the update is dropped.
                    lruRecords.find { it.sequence == sequence }?.state = 2
                }
            }
        }
    }

    fun recordFail(sequence: Long = -1L) {
        failCount.incrementAndGet()
        if (maxLruSize != 1 && sequence != -1L) {
            GlobalScope.launch {
                delay(3000)
                synchronized(lock) {
                    lruRecords.find { it.sequence == sequence }?.state = 1
                }
            }
        }
    }
}
