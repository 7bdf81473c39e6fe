/*
 * Begins a new logging session. A fresh 16-character hash of a random UUID becomes
 * LogSettings.ignoredHash and is stamped as "u", tag or session id on the overview, disconnect,
 * traffic and connect-start logs, and each of these logs also gets a start time.
 * onConnectStartEndTask later compares the connect-start tag with this hash.
 */
package app.analysis

import app.logconfig.builder.LogSettings
import app.net.pool.NetworkUtils
import java.util.UUID
import kotlinx.coroutines.launch

internal fun startTask() {
    BuryingPoint.instance.launch {
        // Every call replaces the hash, so logs tagged by an earlier call no longer match it.
        LogSettings.ignoredHash = NetworkUtils.md5(UUID.randomUUID().toString()).take(16)
        with(BuryingPoint.instance.analysisRepository.connectionOverviewLogger) {
            // Drop the entries of an already started log before starting a new one.
            if (this != null && sent) {
                valid = false
                for (index in 0 until capacity) {
                    entries?.set(index, null)
                }
                entries = null
            }
            this?.apply {
                // The condition reduces to !sent, so the initial fields and the start time are
                // written only to a log not yet marked sent.
                if ((!sent || !shouldSkip()) && !sent) {
                    hashedPackage = LogSettings.ignoredHash
                    this["u"] = hashedPackage
                    this["e"] = 0
                    this["c"] = -1
                    this["v"] = -1
                    this["d"] = -1
                    sent = true
                    startTime = System.currentTimeMillis()
                }
            }
        }
        BuryingPoint.instance.analysisRepository.getDisconnectLogger().apply {
            this.hashedPackage = LogSettings.ignoredHash
            this["u"] = hashedPackage
            this["c"] = -1
            this["v"] = -1
            startTime = System.currentTimeMillis()
        }

        BuryingPoint.instance.analysisRepository.networkStateLogger?.trafficLog?.sessionId =
            LogSettings.ignoredHash

        with(BuryingPoint.instance.analysisRepository.connectStartLogger) {
            this?.tag = LogSettings.ignoredHash
            this?.put("u", this?.tag)
            this?.startTime = System.currentTimeMillis()
        }
    }
}
