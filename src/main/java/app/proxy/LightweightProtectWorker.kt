/*
 * Handles requests on a filesystem-namespace Unix socket. Each client sends one byte with a file
 * descriptor attached as ancillary data. That descriptor is passed to VpnService.protect, and the
 * client gets one status byte back. looper() binds the socket at unixSocketPath, turns it into a
 * listening server and serves clients one at a time until running is cleared. It rebuilds the
 * server after an accept failure whose message mentions EBADF.
 */
package app.proxy

import android.annotation.SuppressLint
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.system.ErrnoException
import android.system.Os
import app.net.pool.NetworkUtils.closeSocket
import java.io.File
import java.io.FileDescriptor
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay

class LightweightProtectWorker(private val vpnService: VpnService, internal val unixSocketPath: File) {

    internal var job: Job? = null
    /**
     * looper only reads this flag; once it is false, looper closes its sockets and leaves the loop
     * at its next check.
     */
    internal var running = AtomicBoolean(true)
    /**
     * Wraps a single-thread executor, so coroutines dispatched here run one at a time on one
     * thread.
     */
    internal val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    @delegate:SuppressLint("DiscouragedPrivateApi")
    private val getIntMethod by lazy { FileDescriptor::class.java.getDeclaredMethod("getInt\$") }

    suspend fun looper() {
        val stubSocket = LocalSocket()
        // Binding fails if a file already exists at the path, so any leftover socket file is
        // removed first.
        unixSocketPath.delete()
        stubSocket.bind(LocalSocketAddress(unixSocketPath.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))

        //接收需要 protect 的 fd
        var stubServer: LocalServerSocket = try {
            // Listens on the already bound descriptor instead of opening a new socket, which is
            // why the server can be rebuilt from the same descriptor after EBADF.
            LocalServerSocket(stubSocket.fileDescriptor)
        } catch (e: Exception) {
            //创建 server 失败直接退出
            return
        }

        var stubClient: LocalSocket? = null

        while (true) {
            try {
                // compareAndSet(true, true) reads the flag without changing it: it returns false
                // only after another thread has cleared running.
                if (!running.compareAndSet(true, true)) {
                    stubServer.close()
                    stubClient?.close()
                    break
                }
                try {
                    stubClient = stubServer.accept()
                } catch (e: Exception) {
                    // Only an EBADF failure rebuilds the server; any other accept failure falls
                    // through with no client: after 400 ms the next client is awaited.
                    val pipeBreak = e.message?.toLowerCase(Locale.ENGLISH)?.contains("ebadf") ?: false
                    if (pipeBreak && running.compareAndSet(true, true)) {
                        //EBADF 时等待后重新创建 server socket
                        delay(400)
                        stubServer = LocalServerSocket(stubSocket.fileDescriptor)
                        continue
                    }
                    stubClient = null
                    delay(400)
                    continue
                }

                // A return of -1 means end of stream, and null means there is no client.
                val cmd = stubClient?.inputStream?.read()
                if (cmd == 0) {
                    stubClient?.closeSocket("invoke end")

                    if (!running.compareAndSet(true, true)) {
                        stubServer.close()
                        stubClient?.close()
                        break
                    }
                }

                // Ancillary descriptors arrive with the data read above. Only the first one is
                // used.
                val fd = stubClient?.ancillaryFileDescriptors?.firstOrNull()

                val feedBack = if (fd != null) {
                    vpnService.protect(getIntMethod.invoke(fd) as Int)
                } else {
                    false
                }
                if (fd != null) {
                    try {
                        // Only this process's copy of the received descriptor is closed here. An
                        // error on close is ignored so the reply is still sent.
                        Os.close(fd)
                    } catch (e: ErrnoException) {
                    }
                }

                //0 表示 protect 成功
                var value = 1
                if (feedBack) {
                    value = 0
                }

                try {
                    stubClient?.outputStream?.write(value)
                } catch (e: Exception) {
                } finally {
                    stubClient?.closeSocket("LWProtectWorker")
                }
            } catch (e: Exception) {
                // Any other failure, such as the server rebuild throwing, closes both sockets and
                // ends the loop.
                runCatching { stubServer.close() }
                runCatching { stubClient?.close() }
                break
            }
        }
        // A server made from a descriptor leaves it open on close: the bound socket is closed here.
        runCatching { stubSocket.close() }
    }
}
