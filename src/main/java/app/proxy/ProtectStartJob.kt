package app.proxy

import app.dns.DomainRegistry

class ProtectStartJob(private val worker: ProtectWorker) {
	suspend fun run() {
		try {
			// Mark the protect worker as running
			DomainRegistry.isProtectRunning.getAndSet(true)
			worker.looper()
			DomainRegistry.isProtectRunning.getAndSet(false)
		} catch (_: Exception) {
			// The flag is cleared when looper returns or throws.
			DomainRegistry.isProtectRunning.getAndSet(false)
		}
	}
}
