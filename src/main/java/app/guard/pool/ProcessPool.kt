package app.guard.pool

import android.content.Context
import android.os.SystemClock
import app.config.AppPaths
import app.process.guard.ProcessExitWaiter
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the VPN's native programs (ss-local, tun2socks) and keeps them running: each one is started
 * in the first data directory that works and restarted whenever it exits, unless it exits within a
 * second of starting, which is reported to [onFatal].
 */
class ProcessPool(private val onFatal: suspend (Exception) -> Unit) : CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    val context: CoroutineContext
        get() = coroutineContext

    /** The running programs by name. */
    val processList = HashMap<String, PoolEntry?>()

    val processes: Map<String, PoolEntry?>
        get() = processList

    /**
     * Starts the program [cmd] under [name]; [onRestart] runs each time it is started again.
     */
    fun start(name: String, cmd: List<String>, ctx: Context, onRestart: (suspend () -> Unit)?) {
        val entry = PoolEntry(name, cmd, AppPaths.getDataDirs(ctx))
        entry.start()
        processList[name] = entry
        entry.job = launch { entry.looper(onFatal, onRestart) }
    }

    /** Stops the program [name], so that it can be started again on a new tunnel. */
    fun prepareLibrary(name: String) {
        processList.remove(name)?.job?.cancel()
    }
}

class PoolEntry(private val name: String, private val cmd: List<String>, private val dirs: List<File>) {
    var process: Process? = null
    var job: Job? = null

    private fun streamLogger(input: InputStream) {
        try {
            input.bufferedReader().forEachLine { }
        } catch (e: IOException) {
        }
    }

    fun start() {
        var lastException: Exception? = null
        for (dir in dirs) {
            try {
                if (!dir.exists()) dir.mkdirs()
                process = ProcessBuilder(cmd).directory(dir).start()
                return
            } catch (e: Exception) {
                lastException = e
            }
        }
        throw IOException("can't run program in dirs ${dirs.joinToString(" ")}", lastException)
    }

    suspend fun looper(onFatal: suspend (Exception) -> Unit, onRestart: (suspend () -> Unit)?) {
        val exitCodes = Channel<Int>()
        try {
            while (true) {
                val current = process!!
                thread(name = "stderr-$name") { streamLogger(current.errorStream) }
                thread(name = "stdout-$name") { streamLogger(current.inputStream) }
                val startTime = SystemClock.elapsedRealtime()
                // the exit code is not wanted once the pool stops: the channel is closed by then
                val waiter = CoroutineScope(Dispatchers.IO).launch { runCatching { ProcessExitWaiter(exitCodes, this@PoolEntry).waitForExit() } }
                val exitCode = try {
                    exitCodes.receive()
                } finally {
                    waiter.cancel()
                }
                if (SystemClock.elapsedRealtime() - startTime < 1000L) {
                    throw IOException("$name exits too fast (exit code: $exitCode)")
                }
                start()
                onRestart?.invoke()
            }
        } catch (e: IOException) {
            onFatal(e)
        } finally {
            withContext(NonCancellable) {
                process?.destroy()
                exitCodes.close()
            }
        }
    }
}
