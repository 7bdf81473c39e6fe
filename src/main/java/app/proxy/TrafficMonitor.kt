/*
 * Collects upload and download byte totals and turns them into speeds. A peer connects to a
 * filesystem-namespace Unix socket and sends 16 bytes per connection. readTrafficStats() accepts
 * clients until running is cleared or its coroutine is cancelled, stores any changed totals in
 * total and sets hasTrafficUpdate. computeSpeed() turns the change since its previous call into
 * bytes per second, kept in lastSpeed. Both methods share total, lastSpeed and the update flag
 * without locking, and readTrafficStats ends with one computeSpeed call.
 */
package app.proxy

import android.content.Context
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.SystemClock
import app.config.AppPaths
import com.miderex.core.analyse.Traffic
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class TrafficMonitor(internal val context: Context, vpnService: VpnService) : CoroutineScope {

    /**
     * A single Job is kept, so every launch shares one cancellable parent.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + Job()

    private val total = Traffic()
    internal var lastSpeed = Traffic()
    internal var running = AtomicBoolean(true)
    /**
     * One message is two longs: bytes 0 to 7 hold the upload total and bytes 8 to 15 the download
     * total.
     */
    private val buffer = ByteArray(16)
    /**
     * bb wraps the same array, so getLong reads exactly what read(buffer) filled in,
     * little-endian.
     */
    private val bb = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN)

    /**
     * Holds the elapsedRealtime milliseconds of the last computeSpeed call. Because it starts at
     * 0, the first delta is the time since boot.
     */
    private var lastSpeedUpdate = 0L
    private var hasTrafficUpdate = false
    var job: Job? = null


    suspend fun readTrafficStats() {
        val statsFile = AppPaths.getAnalyseFile(context)
        val stubSocket = LocalSocket()
        // Binding fails if a file already exists at the path, so any leftover stats socket file is
        // removed first.
        statsFile.delete()
        stubSocket.bind(LocalSocketAddress(statsFile.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))

        /** 接收流量统计数据 */
        var stubServer: LocalServerSocket = try {
            LocalServerSocket(stubSocket.fileDescriptor)
        } catch (e: Exception) {
            // Even on this early exit, computeSpeed runs once, as it does at the normal end.
            runCatching { stubSocket.close() }
            computeSpeed()
            return
        }

        var stubClient: LocalSocket? = null

        try {
            // accept blocks, so a cleared flag or a cancellation is only noticed once accept
            // returns or fails.
            while (running.compareAndSet(true, true) && kotlin.coroutines.coroutineContext.isActive) {
                try {
                    stubClient = stubServer.accept()
                    if (!running.compareAndSet(true, true)) break
                } catch (e: Exception) {
                    // Any other accept failure falls through with stubClient still holding the
                    // previous client or null. The read or length check below then throws and ends
                    // the loop.
                    val pipeBreak = e.message?.toLowerCase(Locale.ENGLISH)?.contains("ebadf") ?: false
                    if (pipeBreak && running.compareAndSet(true, true)) {
                        /** EBADF 时等待后重新创建 server socket */
                        delay(400)
                        stubServer = LocalServerSocket(stubSocket.fileDescriptor)
                        continue
                    }
                }

                // A single read must return all 16 bytes. A short read, end of stream (-1) or a
                // missing client all throw, and the outer catch ends the loop.
                val feedBack = stubClient?.inputStream?.read(buffer) == buffer.size
                if (!feedBack) {
                    throw IOException("Unexpected traffic stat length")
                }

                val tx = bb.getLong(0)
                val rx = bb.getLong(8)
                // Totals are replaced only when they differ, so hasTrafficUpdate marks a real
                // change.
                if (total.uploadTotal != tx) {
                    total.uploadTotal = tx
                    hasTrafficUpdate = true
                }
                if (total.downloadTotal != rx) {
                    total.downloadTotal = rx
                    hasTrafficUpdate = true
                }
                stubClient?.close()
            }
        } catch (e: Exception) {
        } finally {
            runCatching { stubClient?.close() }
            runCatching { stubServer.close() }
            runCatching { stubSocket.close() }
        }

        computeSpeed()
    }

    /**
     * Returns lastSpeed and whether it changed. If delta is 0, nothing changes and false is
     * returned, which also avoids dividing by zero. When totals changed, the speed is 1000 × (new
     * total − previous total) / delta. For example, upload going from 10,000 to 60,000 over 500 ms
     * gives 100,000 bytes/s. Each maximum keeps the larger of the new speed and the previous
     * maximum. With no update, each nonzero speed is halved per call: 100,000, then 50,000, then
     * 25,000, until integer division reaches 0.
     */
    fun computeSpeed(): Pair<Traffic, Boolean> {
        val now = SystemClock.elapsedRealtime()
        val delta = now - lastSpeedUpdate
        lastSpeedUpdate = now
        var result = false
        if (delta != 0L) {
            if (hasTrafficUpdate) {
                val new = total.copy()
                // lastSpeed also serves as the baseline: its totals are those from the previous
                // update.
                new.uploadSpeed = 1000 * (new.uploadTotal - lastSpeed.uploadTotal) / delta
                new.downloadSpeed = 1000 * (new.downloadTotal - lastSpeed.downloadTotal) / delta
                new.maxUploadSpeed = if (new.uploadSpeed <= lastSpeed.maxUploadSpeed) lastSpeed.maxUploadSpeed else new.uploadSpeed
                new.maxDownloadSpeed = if (new.downloadSpeed <= lastSpeed.maxDownloadSpeed) lastSpeed.maxDownloadSpeed else new.downloadSpeed
                lastSpeed = new
                hasTrafficUpdate = false
                result = true
            } else {
                if (lastSpeed.uploadSpeed != 0L) {
                    lastSpeed.uploadSpeed /= 2
                    result = true
                }
                if (lastSpeed.downloadSpeed != 0L) {
                    lastSpeed.downloadSpeed /= 2
                    result = true
                }
            }
        }
        return Pair(lastSpeed, result)
    }
}
