/*
 * Answers ownership queries over a filesystem-namespace local socket: a client writes a 20-byte
 * request describing one connection's IPv4 endpoints and protocol, and gets back one byte, 0 when
 * the connection belongs to this app and 1 when it does not. acceptLoop handles one request per
 * accepted client, checking shared per-protocol owner and miss caches before calling isOwnedByApp.
 * That check asks ConnectivityManager from API 29 on and scans the /proc/net tables before that.
 * The running and needsReset flags are shared with stopServer and other callers in the module.
 */
package app.proxy

import android.content.Context
import android.net.ConnectivityManager
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.Build
import android.os.Process
import android.system.OsConstants
import app.config.AppPaths
import app.guard.pool.ProcessPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.io.BufferedReader
import java.io.FileReader
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

class ProtectWorker2(
    private val context: Context,
    vpnService: VpnService,
    val settings: ProcessPool?
) : CoroutineScope {
    companion object {
        /**
         * Companion caches are shared by every instance; keys are the hash of the remote "ip+port"
         * string, values the hash of the local one.
         */
        val tcpOwnerCache = ConcurrentHashMap<Int, Int>()
        val udpOwnerCache = ConcurrentHashMap<Int, Int>()
        val tcpMissCache = ConcurrentHashMap<Int, Int>()
        val udpMissCache = ConcurrentHashMap<Int, Int>()
        /**
         * Once set, every later pre-29 lookup in the process returns false without reading /proc.
         */
        private var tableUnsupported = false
    }

    internal val running = AtomicBoolean(true)
    internal val needsReset = AtomicBoolean(false)
    /**
     * Reused for each request: bytes 0-3 local IPv4, 4-5 local port, 8-11 remote IPv4, 12-13
     * remote port, byte 16 equal to 1 for TCP.
     */
    private val packetBuffer = ByteArray(20)
    internal val tag = "MyPacketDispatcher"
    /**
     * Column indices after splitting a /proc/net line on whitespace: 1 is the local
     * "HEXIP:HEXPORT", 7 is the uid.
     */
    private val uidIndex = 7
    private val addressIndex = 1
    private val tcpTablePath = "/proc/net/tcp"
    private val udpTablePath = "/proc/net/udp"
    private val tcp6TablePath = "/proc/net/tcp6"
    private val udp6TablePath = "/proc/net/udp6"
    var workJob: Job? = null

    suspend fun acceptLoop() {
        val socketPath = AppPaths.getPacketPath(context)
        val localSocket = LocalSocket()
        var serverSocket: LocalServerSocket
        var clientSocket: LocalSocket? = null
        // A leftover socket file from an earlier run would make bind fail.
        socketPath.delete()

        // Bind runs outside the try, so a bind failure propagates to the caller.
        localSocket.bind(LocalSocketAddress(socketPath.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))

        try {
            serverSocket = LocalServerSocket(localSocket.fileDescriptor)
            // compareAndSet(true, true) is a plain read of running; isActive here is this class's
            // scope, not the caller's.
            while (running.compareAndSet(true, true) && isActive) {
                try {
                    // Closing the previous client first means each client gets at most one answer.
                    clientSocket?.close()
                    clientSocket = serverSocket.accept()
                    if (!running.compareAndSet(true, true)) break
                } catch (e: Exception) {
                    val err = e.message?.lowercase(Locale.ENGLISH)
                    // On a closed descriptor (EBADF), a fresh server socket is built on the same
                    // bound fd after 400 ms. Other accept errors go back to the next accept after 400 ms.
                    if (err?.contains("ebadf") == true && running.compareAndSet(true, true)) {
                        delay(400)
                        serverSocket = LocalServerSocket(localSocket.fileDescriptor)
                        continue
                    }
                    delay(400)
                    continue
                }

                val inputStream = clientSocket?.inputStream
                // A read failure becomes -1 and takes the same no-answer path as a short read.
                val bytesRead = try { inputStream?.read(packetBuffer) ?: 0 } catch (e: Exception) { -1 }
                if (bytesRead != 20) {
                    // A short read, such as stopServer's 'W', gets no answer.
                    continue
                } else if (needsReset.get()) {
                    // With a reset pending, a full request is answered with 2 and the loop ends
                    // because running is cleared.
                    try {
                        clientSocket?.outputStream?.write(2)
                    } catch (err: Exception) {}
                    running.set(false)
                    needsReset.set(false)
                    continue
                }

                val buffer = ByteBuffer.wrap(packetBuffer).order(ByteOrder.BIG_ENDIAN)
                val localIp = buffer.getInt(0)
                val localIpStr = String.format(
                    Locale.ENGLISH, "%d.%d.%d.%d",
                    (localIp shr 24) and 255, (localIp shr 16) and 255,
                    (localIp shr 8) and 255, localIp and 255
                )
                // Masking undoes sign extension, e.g. bytes 0xC3 0x50 give 50000 rather than
                // -15536.
                val localPort = (buffer.getShort(4).toInt() and 65535)
                // Each answer waits 50 to 499 ms, since nextLong(450) yields 0 to 449.
                delay((50 + Random.nextLong(450)))
                val remoteIp = buffer.getInt(8)
                val remoteIpStr = String.format(
                    Locale.ENGLISH, "%d.%d.%d.%d",
                    (remoteIp shr 24) and 255, (remoteIp shr 16) and 255,
                    (remoteIp shr 8) and 255, remoteIp and 255
                )
                val remotePort = (buffer.getShort(12).toInt() and 65535)
                val isTcp = (buffer.get(16) == 1.toByte())
                val timestamp = System.currentTimeMillis()
                val remoteKey = "$remoteIpStr$remotePort".hashCode()
                val localKey = "$localIpStr$localPort".hashCode()

                val ownerCache = if (isTcp) tcpOwnerCache else udpOwnerCache
                val missCache = if (isTcp) tcpMissCache else udpMissCache
                val cachedOwner = ownerCache[remoteKey]
                val cachedMiss = missCache[remoteKey]

                var isOwned = false
                // A fresh lookup runs when neither cache knows the remote key, or when a cached
                // local key differs from this request's. If the owner cache holds the same local
                // key and the miss cache has no entry, the answer is owned without a lookup. If
                // only the miss cache matches, the answer is not owned.
                if ((cachedOwner == null && cachedMiss == null) || (cachedOwner != null && localKey != cachedOwner) || (cachedMiss != null && localKey != cachedMiss)) {
                    isOwned = isOwnedByApp(localIpStr, localPort, remoteIpStr, remotePort, isTcp)
                } else {
                    isOwned = cachedOwner != null && localKey == cachedOwner
                }

                // The latest result overwrites the entry for this remote key; nothing in this
                // class removes entries.
                if (isOwned) {
                    ownerCache[remoteKey] = localKey
                } else {
                    missCache[remoteKey] = localKey
                }
                try {
                    clientSocket?.outputStream?.write(if (isOwned) 0 else 1)
                } catch (err: Exception) {}
            }
            // The finally block releases the last client and the bound socket even when an
            // exception escapes the loop.
            serverSocket.close()
        } catch (e: Exception) {
        } finally {
            try {
                clientSocket?.close()
            } catch (e: Exception) {}
            try {
                localSocket.close()
            } catch (e: Exception) {}
        }
    }

    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    /**
     * Connecting and writing one byte wakes a blocked accept. write(int) sends only the low 8
     * bits, and 1111 and 255 give 87. On success running is left as is, so the loop exits only if
     * it was already cleared. A failure to connect or write clears both flags here.
     */
    fun stopServer() {
        var clientSocket: LocalSocket? = null
        try {
            clientSocket = LocalSocket(2)
            clientSocket.connect(LocalSocketAddress(AppPaths.getPacketPath(context).absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
            clientSocket.outputStream.write(1111)
        } catch (e: Exception) {
            running.set(false)
            needsReset.set(false)
        } finally {
            try {
                clientSocket?.close()
            } catch (e: Exception) {}
        }
    }

    /**
     * Returns true only when the owner found for the connection is this process's uid or package.
     */
    fun isOwnedByApp(localIp: String, localPort: Int, remoteIp: String, remotePort: Int, isTcp: Boolean): Boolean {
        var port = localPort
        val remoteAddress = InetSocketAddress(remoteIp, remotePort)
        val localAddress = InetSocketAddress(localIp, localPort)

        // From API 29 the platform reports the owning uid. Older releases scan /proc instead. As in
        // the scan, this app's end is the request's remote end for TCP and its local end for UDP.
        if (Build.VERSION.SDK_INT >= 29) {
            val protocol = if (isTcp) OsConstants.IPPROTO_TCP else OsConstants.IPPROTO_UDP
            val uid = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                ?.getConnectionOwnerUid(protocol, if (isTcp) remoteAddress else localAddress, if (isTcp) localAddress else remoteAddress)

            val myUid = Process.myUid()
            // A missing ConnectivityManager gives null and therefore false.
            return uid != null && uid == myUid
        }

        if (tableUnsupported) {
            return false
        }

        if (isTcp) {
            port = remotePort
        }

        // Starting from "", the result is true only if a matching /proc line maps to this package;
        // a later matching line overrides an earlier one.
        var packageName: String? = ""
        val tablePaths = if (isTcp) listOf(tcpTablePath, tcp6TablePath) else listOf(udpTablePath, udp6TablePath)
        for (tablePath in tablePaths) {
            try {
                val reader = BufferedReader(FileReader(tablePath))
                val hex = port.toString(16).uppercase(Locale.ENGLISH)
                // Coarse prefilter, e.g. port 443 gives "1BB" and the line must contain it
                // followed somewhere later by this uid's digits. Exact port and column checks
                // follow.
                val pattern = Pattern.compile("($hex).*${Process.myUid()}")

                // Skips the header line.
                reader.readLine()
                while (true) {
                    val line = reader.readLine() ?: break
                    if (!pattern.matcher(line).find()) continue

                    val columns = line.trim().split(Regex("\\s+"))
                    // Marking the table unsupported does not stop this scan; it only
                    // short-circuits later calls.
                    if (columns.size < 8) {
                        tableUnsupported = true
                        continue
                    }

                    val address = columns[addressIndex]
                    if (address.isEmpty()) continue

                    val parts = address.split(":")
                    if (parts.size != 2) continue

                    // For example "0100007F:01BB" yields port 443.
                    val lookupPort = parts[1].toInt(16)
                    if (lookupPort != port) continue

                    val appUid = columns[uidIndex].toInt()
                    packageName = context.packageManager.getNameForUid(appUid)
                }
                reader.close()
            } catch (e: Exception) {
            }
        }

        return packageName == context.packageName
    }
}
