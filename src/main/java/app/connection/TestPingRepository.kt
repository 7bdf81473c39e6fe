/*
 * Measures the TCP connect latency to a proxy host in milliseconds and keeps the last good value
 * per host in memory. testPing looks up or creates a per-host busy flag and returns a cached value
 * unless a refresh is forced. Otherwise it calls runPing under a semaphore of 20 permits. runPing
 * either opens a BypassSocket with a blocking connect, or has one caller per host do a protected
 * non-blocking connect while the other callers wait for that result. Negative results are error
 * codes.
 */
package app.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.carrier.Memory
import app.dns.CoroutineDispatcherWrapper
import app.net.okhttp.BypassSocket
import app.net.okhttp.HostSet
import app.net.okhttp.ProtectedSocketFactory
import app.net.pool.NetworkUtils
import app.netmonitor.NetworkRepository
import app.serverlist.api.ServerListService
import java.util.AbstractMap.SimpleEntry as Entry
import com.miderex.core.model.Proxy
import java.io.FileDescriptor
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.channels.SocketChannel
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class TestPingRepository {

    /**
     * Holds one process-wide instance that callers set and read directly; nothing here creates it.
     */
    companion object {
        @JvmField
        var sharedInstance: TestPingRepository? = null
    }

    /**
     * Each host has one entry, found by a linear search; the entries are added on AppConfigStore's
     * dispatcher.
     */
    private val updatingFlags = ConcurrentLinkedQueue<Entry<String, AtomicBoolean>>()
    /**
     * Maps a host to its last cached latency in milliseconds.
     */
    private val memoryPings = HashMap<String, Int>()
    private val connectivityService by lazy {
        ServiceLocator.get(ServerListService::class.java)
    }
    private val concurrencyLimiter = Semaphore(20)
    /**
     * Wraps a single-threaded executor and is visible to the rest of the module.
     */
    internal val dispatcher = CoroutineDispatcherWrapper(
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    )

    /**
     * Creates Memory.instance lazily with double-checked locking on the Memory class, so only one
     * Memory is created even when threads race.
     */
    private fun instance(): Memory {
        if (Memory.instance == null) {
            synchronized(Memory::class.java) {
                if (Memory.instance == null) {
                    Memory.instance = Memory()
                }
            }
        }
        return Memory.instance!!
    }

    suspend fun testPing(proxy: Proxy?, forceRefresh: Boolean): Int {

        if (proxy == null) {
            releaseIfIdle()
            return -3
        }

        HostSet.hosts.add(proxy.host ?: "")

        val key = proxy.host ?: ""

        // One shared flag per host marks a ping that is already running
        val updating = withContext(AppConfigStore.getDispatcher()) {
            var flag = updatingFlags.firstOrNull { it.key == key }?.value
            if (flag == null) {
                flag = AtomicBoolean(false)
                updatingFlags.add(Entry(key, flag))
            }
            flag
        }
        // -100 stands for "no cached value" and cannot be mistaken for a real latency or error
        // code.
        val cached = memoryPings[key] ?: -100

        return if (cached != -100 && !forceRefresh) {
            // A cache hit leaves the host's flag as it is.
            cached
        } else {
            // Suspends when 20 pings are already in flight. The release below swallows the
            // IllegalStateException that kotlinx Semaphore throws when a release would exceed the
            // acquired permits.
            concurrencyLimiter.acquire()
            try {
                runPing(proxy, key, updating)
            } finally {
                try {
                    concurrencyLimiter.release()
                } catch (_: IllegalStateException) {
                }
            }
        }
    }

    private suspend fun runPing(proxy: Proxy, key: String, flag: AtomicBoolean): Int {

        // -3 is the generic failure code. It is returned when the connect fails or times out.
        var result = -3

        val start = System.currentTimeMillis()

        // This path returns the blocking connect time and neither reads nor writes the cache or
        // the busy flag.
        if (proxy.bypass) {
            ProtectedSocketFactory.getInstance()
            val socket = BypassSocket(false)
            try {
                socket.connect(
                    InetSocketAddress(proxy.host, proxy.port),
                    5000
                )

                val end = System.currentTimeMillis()
                result = (end - start).toInt()
            } catch (_: Exception) {
                result = -3
            } finally {
                closeSocket(socket)
            }
            return result
        }

        // Only the caller that flips the flag from false to true measures the host; concurrent
        // callers fall through to the wait loop.
        if (flag.compareAndSet(false, true)) {
            result = try {
                withContext(Dispatchers.IO) {
                    connectNIO(proxy, 5000)
                }
            } catch (e: Exception) {
                -4
            }

            // Only results above 20 are cached. For example, 15 ms is returned but not stored, and
            // the codes -1, -3 and -4 are never stored.
            if (result > 20) {
                memoryPings[key] = result
            }
            // Clears the flag so that waiting callers stop polling and read the freshly cached
            // value.
            flag.getAndSet(false)
            return result
        }

        // Another ping for this host is running: wait up to five seconds for it
        var attempts = 0
        while (flag.get()) {
            if (attempts++ >= 5) break
            delay(1000)
        }

        // attempts only exceeds 5 after five one-second waits with the flag still set. In that
        // case attempts is 6, the flag is forced off and -2 is returned. If the flag clears after
        // three waits, attempts is 3 and the cached value, or -3, is returned.
        if (attempts > 5) flag.getAndSet(false)

        return if (attempts > 5) -2 else (memoryPings[key] ?: -3)
    }

    // Gives a permit back only while few permits are left
    private fun releaseIfIdle() {
        try {
            val available = concurrencyLimiter.availablePermits
            if (available in 0..4) {
                concurrencyLimiter.release()
            }
        } catch (_: Exception) {
        }
    }

    private suspend fun connectNIO(proxy: Proxy, timeoutMilliseconds: Int): Int {
        // Returns -1 when NetworkRepository reports no connectivity, without opening a channel.
        if (!NetworkRepository.connectivityStatus) {
            return -1
        }

        println("Ping-error: socket channel open")
        val channel = SocketChannel.open()
        val start = System.currentTimeMillis()

        println("Ping-error: socket channel protect")
        val socket = channel.socket()
        val protectedResult = try {
            // Gets the socket's FileDescriptor through a reflective method, then asks
            // VpnSocketProtector to protect it. Any error counts as not protected.
            val fd = VpnSocketProtector.fileDescriptorMethod.invoke(socket) as? FileDescriptor
            if (fd != null) {
                VpnSocketProtector.protect(fd)
            } else false
        } catch (e: Exception) {
            false
        }

        // Not protected: bind the socket to a cellular, wifi or ethernet network instead
        if (!protectedResult) {
            val cm = instance().context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

            // Picks the first network reporting cellular, wifi or ethernet transport. A
            // SecurityException leaves its capabilities null, which excludes that network.
            val candidate = cm?.allNetworks
                ?.filter { n ->
                    val manager = instance().context
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    val caps = if (manager != null) {
                        try {
                            manager.getNetworkCapabilities(n)
                        } catch (_: SecurityException) {
                            null
                        }
                    } else null
                    caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                    caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                    caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
                }?.firstOrNull()

            if (candidate != null) {
                try {
                    // Binding failures are ignored, and the connect then proceeds on the default
                    // route.
                    if (!socket.isClosed) {
                        candidate.bindSocket(socket)
                    }
                } catch (_: Exception) {
                }
            }
        }

        val connected = try {
            println("Ping-error: socket set non blocking")
            // Non-blocking mode makes connect return at once, so socketPing can poll finishConnect
            // under a coroutine timeout.
            channel.configureBlocking(false)

            println("Ping-error: socket start connect")
            channel.connect(InetSocketAddress(proxy.host, proxy.port))

            // A timeout yields null, which becomes -3. A refused connection throws from
            // finishConnect, and runPing turns that into -4. The finally block closes the channel
            // in every case.
            withTimeoutOrNull(timeoutMilliseconds.toLong()) {
                return@withTimeoutOrNull socketPing(channel, start, proxy)
            } ?: -3L
        } finally {
            NetworkUtils.closeChannel(
                channel, "${TestPingRepository::class.java.simpleName}-forward"
            )
            println("Ping-error: socket close")
        }

        return connected.toInt()
    }

    // Waits for the non-blocking connect to finish and returns the elapsed time
    private suspend fun socketPing(channel: SocketChannel, start: Long, proxy: Proxy): Long {
        // Polls every 10 ms. The measured time starts before protection and binding, so it
        // includes that setup.
        while (!channel.finishConnect()) {
            delay(10)
        }
        return System.currentTimeMillis() - start
    }

    /**
     * Rethrows AssertionError and runtime exceptions but swallows checked ones such as IOException
     * from close.
     */
    private fun closeSocket(socket: Socket) {
        try {
            socket.close()
        } catch (error: AssertionError) {
            throw error
        } catch (error: RuntimeException) {
            throw error
        } catch (error: Exception) {
        }
    }
}
