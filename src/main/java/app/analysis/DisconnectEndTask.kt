/*
 * Closes a disconnect record by filling duration and traffic fields, then emits it as JSON or
 * marks it invalid.
 */
package app.analysis

import app.vpn.control.VpnManager
import com.miderex.core.analyse.Traffic

class DisconnectEndTask(private val traffic: Traffic?, private val reason: Int) {
    fun run() {
        AnalysisRepository.getInstance().run {
            disconnectLogger?.run {
                if (!shouldSkip()) putValue("d", System.currentTimeMillis() - startTime)
                // A null traffic writes -1 into all four traffic fields.
                if (!shouldSkip()) putValue("mr", traffic?.maxDownloadSpeed ?: -1L)
                if (!shouldSkip()) putValue("rt", traffic?.downloadTotal ?: -1L)
                if (!shouldSkip()) putValue("mt", traffic?.maxUploadSpeed ?: -1L)
                if (!shouldSkip()) putValue("tt", traffic?.uploadTotal ?: -1L)
                if (reason==4) setSize(reason)
                // Written even when the logger says to skip, unlike the fields above.
                putValue("p", if (!VpnManager.isServerListEmpty()) 1 else 0)
                // Emits only when the entry count equals capacity; any other count sets valid to
                // false instead of sending.
                if (!shouldSkip()) if (entries.size==capacity) onEnd(toJson())else valid=false
            }
        }
    }
}
