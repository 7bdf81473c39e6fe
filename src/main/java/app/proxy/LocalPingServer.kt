/*
 * Measures TCP connect latency to one proxy by opening six sockets concurrently and averaging the
 * times of those that connect. ping first checks for any network with a known transport, then
 * builds lazy async jobs: six connect attempts plus a waiter that polls the shared count of
 * finished attempts. A select over all jobs starts them and resumes when the first one finishes,
 * about 3 s in, because each attempt pads itself to 3000 ms. The results are read from a
 * concurrent queue at that point.
 */
package app.proxy

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.dns.QosTracker
import app.net.pool.NetworkUtils
import app.vpn2.BaseVpnService
import com.miderex.core.model.Proxy
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select

internal class LocalPingServer(private val vpnService: BaseVpnService, private val proxy: Proxy) {
	/**
	 * Each attempt records one send and then either an ok or a fail on this tracker.
	 */
	private var counter: QosTracker = QosTracker(proxy.host.orEmpty(), proxy.port, 1)

	suspend fun ping(): Int {
		// No usable network: report -1
		val hasAnyNet = try { hasUsableNetwork() } catch (_: Exception) { false }
		if (!hasAnyNet) return -1
		// Counts finished attempts, whether they succeeded or not, so the waiter can stop early
		// once it reaches 6.
		val ok = AtomicInteger(0)
		val tasks = mutableListOf<Deferred<Unit>>()
		val results = ConcurrentLinkedQueue<Int>()
		// Timeout job: ends after about 3 s or once all 6 pings are done
		val waiter = GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
			// 3000 / 100 gives 30 polls of 100 ms each.
			val steps = ceil(3000 / 100.0f).toInt()
			repeat(steps) { _ ->
				if (ok.get() >= 6) return@async
				delay(100)
			}
		}
		tasks.add(waiter)

		// Queue pings
		repeat(times = 6) {
			val task = GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
				var socket: Socket? = null
				val start = System.currentTimeMillis()
				try {
					counter.recordSent()
					socket = Socket()
					socket.soTimeout = 3000
					vpnService.protect(socket)
					socket.connect(InetSocketAddress(proxy.host.orEmpty(), proxy.port))
					// Includes socket setup and the protect call, because start is taken before
					// them.
					val connectionTime = (System.currentTimeMillis() - start).toInt()
					results.add(connectionTime)
					counter.recordOk()
				} catch (e: Exception) {
					counter.recordFail()
				} finally {
					try { socket?.close() } catch (_: Exception) {}
				}
				ok.incrementAndGet()

				val elapsed = System.currentTimeMillis() - start
				// Pads each attempt to 3000 ms, so an elapsed time of 120 gives 2880 and 3500
				// gives 0.
				val delayRemaining = max(3000 - elapsed, 0L)
				delay(delayRemaining)
			}

			tasks.add(task)
		}

		// Initial delay
		delay(1000)

		// Start all jobs and wait until the first one finishes
		select<Unit> {
			tasks.forEach { job ->
				job.onAwait { }
			}
		}

		// Get the result: average, without the fastest and slowest ping when there are enough
		return if (results.size == 0) {
			-2

		} else if (results.size >= 3) {
			// Trims one value at each end, so [40, 55, 60, 90] keeps 55 and 60 and returns 57.
			results.sorted().dropLast(n = 1).drop(n = 1).average().toInt()

		} else {
			results.average().toInt()
		}
	}

	private fun hasUsableNetwork(): Boolean {
		// Return true if any network has one of the known transports
		val cm = vpnService.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
		val nets = cm.allNetworks
		for (n in nets) {
			// Networks whose capabilities come back null are skipped.
			val caps = (vpnService.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let { NetworkUtils.getNetworkCapabilitiesSafe(it, n) } ?: continue
			// WIFI_AWARE and LOWPAN are gated by SDK level because those constants exist only from
			// O and O_MR1.
			if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
				caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
				caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
				( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) ||
				caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
				( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && caps.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) )
				return true
		}
		return false
	}
}
