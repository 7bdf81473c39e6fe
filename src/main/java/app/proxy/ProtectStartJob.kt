package app.proxy

import app.dns.DomainRegistry

class ProtectStartJob(private val worker: ProtectWorker) {
	suspend fun run() {
		try {
			// Mark the protect worker as running
			DomainRegistry.isProtectRunning.getAndSet(true)
			worker.looper()
		} catch (_: Exception) {
			// The flag is cleared only when looper throws. A normal return leaves it true.
			DomainRegistry.isProtectRunning.getAndSet(false)
		}
	}
}
