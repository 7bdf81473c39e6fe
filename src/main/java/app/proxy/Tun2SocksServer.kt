/*
 * Starts a native process from the app's native library directory with address, socket-path and
 * DNS arguments from AppPaths, and passes it the given ParcelFileDescriptor over a filesystem Unix
 * socket. Each send runs with exponential-backoff retries, once on this class's IO scope and again
 * through the ProcessPool callback. close completes the scope job without cancelling it and waits,
 * in the caller's scope, for the first send and the scope.
 */
package app.proxy

import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.ParcelFileDescriptor
import app.config.AppPaths
import app.guard.pool.ProcessPool
import app.vpn2.BaseVpnService
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class Tun2SocksServer(
    private val context: Context,
    private val processPool: ProcessPool,
    private val fileDescriptor: ParcelFileDescriptor,
    private val onErrorAction: () -> Unit
) :
    CoroutineScope {
    /**
     * Holds only the first send launched by start; while null, close waits only on the scope.
     */
    private var job: Job? = null

    // One job for the server's whole life, so close can wait for it.
    override val coroutineContext: CoroutineContext = Dispatchers.IO + Job()

    // 逐次加长等待后重试发送描述符，全部失败时调用 onErrorAction
    private suspend fun sendDescriptorWithRetry(descriptor: FileDescriptor) {
        try {
            val sockPath = AppPaths.getSockPath(context)
            var retryCount = 0
            while (true) {
                try {
                    // Waits before every attempt, doubling from 50 ms: retryCount 0 to 6 gives 50,
                    // 100, up to 3200 ms, about 6.35 s over seven attempts.
                    delay(50L shl retryCount)
                    LocalSocket().use { socket ->
                        socket.connect(LocalSocketAddress(sockPath, LocalSocketAddress.Namespace.FILESYSTEM))
                        socket.setFileDescriptorsForSend(arrayOf(descriptor))
                        // The attached descriptor goes out with the next write, so one data byte
                        // is written to carry it.
                        socket.outputStream?.write(42)
                    }
                    break
                } catch (e: IOException) {
                    // Only IOException retries; the seventh failure is rethrown to the outer
                    // catch, which any other exception reaches at once.
                    if (retryCount <= 5) {
                        retryCount++
                    } else {
                        throw e
                    }
                }
            }
        } catch (e: Exception) {
            onErrorAction()
        }
    }

    fun start() {
        val configArgs = mutableListOf(
            File(context.applicationInfo.nativeLibraryDir, "libbcde.so").absolutePath,
            "--netif-ipaddr",
            AppPaths.config.tunAddress,
            "--socks-server-addr",
            "${AppPaths.config.localSocks5Address}:${AppPaths.config.localSocks5Port}",
            "--tunmtu",
            "1500",
            "--sock-path",
            AppPaths.getSockPath(context),
            "--dnsgw",
            "${AppPaths.config.localDnsAddress}:${AppPaths.config.localDnsPort}",
            "--loglevel",
            "none"
        )
        configArgs += "--enable-udprelay"
        if (BaseVpnService.useAclDispatch) {
            configArgs += "--enable-us-socks-dispatch"
            configArgs += "--us-socks-server-addr"
            configArgs += "${AppPaths.config.localUSSocks5Address}:${AppPaths.config.localUSSocks5Port}"
            configArgs += "--us-dispatch-path"
            configArgs += AppPaths.getGoogleAdsFile(context).absolutePath
        }
        configArgs += "--netif-netmask"
        configArgs += "255.255.255.255"
        // Launched alongside the process start; the backoff retries cover the time before its
        // socket accepts.
        job = launch { sendDescriptorWithRetry(fileDescriptor.fileDescriptor) }
        // The trailing lambda lets the pool send the descriptor again through the same retry path.
        processPool.start("libbcde.so", configArgs, context) {
            // 再次发送描述符
            sendDescriptorWithRetry(fileDescriptor.fileDescriptor)
        }

    }

    fun close(scope: CoroutineScope) {
        val thisJob = coroutineContext[Job]!! as CompletableJob
        // Ends once its coroutines have.
        thisJob.complete()
        // Waiting happens in the caller's scope, so close returns without blocking.
        scope.launch {
            job?.join()
            thisJob.join()
        }
    }
}
