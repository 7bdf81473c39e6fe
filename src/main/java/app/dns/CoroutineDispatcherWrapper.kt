/*
 * Lets coroutines suspend until a non-blocking channel is ready, through one daemon thread that
 * owns a Selector. await queues a registration and wakes the selector; the thread registers queued
 * channels, then resumes each waiter once its key fires, cancelling the key so each await is
 * one-shot. finish clears running, wakes and joins the thread, which cancels waiters still
 * registered and closes the selector.
 */
package app.dns

import java.nio.channels.ClosedChannelException
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The channel monitor of the DNS server, the QoS test, the ping and the guard: one selector thread
 * that wakes the coroutine waiting for a non-blocking channel to be ready ([await]).
 */
class CoroutineDispatcherWrapper(private val dispatcher: CoroutineDispatcher) {
    private class Registration(
        val channel: SelectableChannel,
        val ops: Int,
        val continuation: CancellableContinuation<Unit>,
    )

    private val selector = Selector.open()
    /**
     * Registrations pass through this queue because register would block while the thread sits
     * inside select.
     */
    private val pending = ConcurrentLinkedQueue<Registration>()
    @Volatile
    private var running = true
    /**
     * Starts at construction, so selector and pending must be initialised above it, as loop reads
     * them.
     */
    private val selectorThread = thread(name = "ChannelMonitor", isDaemon = true) { loop() }

    private fun loop() {
        while (running) {
            try {
                selector.select()
            } catch (e: Exception) {
                // A failing select ends the loop, and the cleanup below still runs.
                break
            }
            while (true) {
                val registration = pending.poll() ?: break
                try {
                    registration.channel.register(selector, registration.ops, registration)
                } catch (e: ClosedChannelException) {
                    registration.continuation.resumeWithException(e)
                } catch (e: Exception) {
                    registration.continuation.resumeWithException(e)
                }
            }
            val iterator = selector.selectedKeys().iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                iterator.remove()
                val registration = key.attachment() as Registration
                // Clearing interest and cancelling the key makes each registration fire once only.
                if (key.isValid) key.interestOps(0)
                key.cancel()
                // isActive skips waiters that were already cancelled.
                if (registration.continuation.isActive) registration.continuation.resume(Unit)
            }
        }
        selector.keys().forEach { key ->
            (key.attachment() as? Registration)?.continuation?.cancel()
        }
        selector.close()
    }

    /** Suspends until [channel] is ready for [ops] (a SelectionKey.OP_* value). */
    suspend fun await(channel: SelectableChannel, ops: Int) = suspendCancellableCoroutine<Unit> { continuation ->
        pending.add(Registration(channel, ops, continuation))
        // Cancellation wakes the selector so the thread comes round its loop again.
        continuation.invokeOnCancellation { selector.wakeup() }
        selector.wakeup()
    }

    /** Stops the monitor; the job ends once its thread has. */
    fun finish(scope: CoroutineDispatcher = dispatcher): Job = GlobalScope.launch(scope) {
        // Clearing running alone would not stop a thread blocked in select; the wakeup below makes
        // it recheck the flag.
        running = false
        selector.wakeup()
        selectorThread.join()
    }
}
