/*
 * Keeps a shared list of DomainName entries, each tagged with an integer status, and runs a
 * background loop on a single-thread dispatcher that keeps issuing DNS lookups while running is
 * set. trySendDomainsToLocal cancels the previous localJob and pendingJob before launching a new
 * loop. tryStartDomain moves status 0 to 1 and 3 to 2. getActiveDomains selects status 1 and
 * getFailedDomains selects status 3, and the loop reads one of these lists each round.
 */
package app.dns

import app.net.RandomHost
import app.vpn2.BaseVpnService
import java.net.Inet4Address
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DomainRegistry {

    @JvmField
    val domains = CopyOnWriteArrayList<DomainName>()

    @JvmField
    var pendingJob: Job? = null
    private var localJob: Job? = null
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    val passHostSent = AtomicBoolean(false)
    val localSent = AtomicBoolean(false)
    private val endSent = ConcurrentSkipListSet<Any?>()

    val listeners = HashSet<StatusCallback>()
    val running = AtomicBoolean(false)
    val isProtectRunning = AtomicBoolean(false)

    var removeMode: Int = 0
        private set


    fun findDomainsByHost(host: String): List<DomainName> {
        val matches: MutableList<DomainName> = ArrayList()
        for (domain in domains) {
            // Matches the exact host or any entry ending in "." plus host, so "example.com"
            // matches "a.example.com" but not "badexample.com".
            if (host == domain.host || domain.host.endsWith("." + host)) {
                matches.add(domain)
            }
        }
        return matches
    }

    /**
     * Only 0 and 1 are accepted; any other value throws IllegalStateException through error.
     */
    fun setRemoveMode(mode: Int) {
        when (mode) {
            0,
            1,
            -> removeMode = mode
            else -> error("no remove mode for $mode")
        }
    }

    /**
     * Records that [domain] resolved to [ip] for [ttl] seconds, enabled or not by the host lists;
     * true when ss-local must be told.
     */
    fun check(domain: String, enabled: Boolean, ip: String, ttl: Long): Boolean =
        AddOrUpdateDomainContinuation(domain, enabled, ip, ttl, null).invokeSuspend(Unit) as Boolean

    fun setDomainState(domain: DomainName, state: Int) {
        domain.status = state
    }

    fun trySendDomainsToLocal(
        dohFailed: Boolean = false,
        state: Int = 1,
    ) {

        localJob?.cancel()
        pendingJob?.cancel()
        // The first check waits 3200 ms, or only 200 ms when dohFailed is true.
        pendingJob = GlobalScope.launch(dispatcher) {

            if (!dohFailed) {
                delay(3000)
            }

            delay(200)

            // Runs until cancelled; only state 1 with nothing to send ends it early.
            while (true) {
                if (running.get()) {
                    // If the bypass/pass host list is non-empty, status-1 domains are examined;
                    // otherwise status-3 domains are.
                    val failedDomains = when {
                        hasPendingQueries() -> getActiveDomains()
                        else -> getFailedDomains()
                    }
                    // Only state 1 stops the loop on an empty list; states 2 and 3 keep looping
                    // until cancelled.
                    if (state == 1 && failedDomains.isEmpty()) {
                        return@launch
                    }
                    // The compareAndSet calls set these flags once and never clear them, so
                    // repeated rounds leave them true.
                    if (state == 3) {
                        if (BaseVpnService.usePassHost) {
                            passHostSent.compareAndSet(false, true)
                        }
                    }
                    if (state == 2) {
                        localSent.compareAndSet(false, true)
                    }
                    try {
                        // The lookup result is discarded and any exception is swallowed, so the
                        // loop continues after a failure.
                        Inet4Address.getByName(RandomHost.randomDomain("LIGHTVB2"))
                    } catch (e: Exception) {

                    }
                    // A running round takes about 3200 ms in total; while running is false, the
                    // loop polls every 200 ms.
                    delay(3000)
                }

                delay(200)
            }
        }
    }

    /**
     * Returns true only for the 0 to 1 change; status 3 becomes 2 but still returns false, and
     * other statuses stay unchanged.
     */
    fun tryStartDomain(failedDomain: DomainName?): Boolean {
        if (failedDomain == null) {
            return false
        }
        if (failedDomain.status == 0) {
            failedDomain.status = 1
            return true
        } else if (failedDomain.status == 3) {
            failedDomain.status = 2
        }
        return false
    }

    fun getFailedDomains(): List<DomainName> {
        val tryDomain = ArrayList<DomainName>()
        for (domain in domains) {
            if (domain.status == 3) {
                tryDomain.add(domain)
            }
        }
        return tryDomain
    }

    fun hasPendingQueries(): Boolean {
        val domains = BypassOrPassList.getInstance().hosts
        return domains.size > 0
    }

    fun getActiveDomains(): List<DomainName> {
        val activeDomains: MutableList<DomainName> = ArrayList()
        for (domain in domains) {
            if (domain.status == 1) {
                activeDomains.add(domain)
            }
        }
        return activeDomains
    }

    interface StatusCallback {
        fun onResult(state: Int)
    }

}
