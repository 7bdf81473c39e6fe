/*
 * Closes a failed attempt in the overview logger: retry counted, "e" set to 2, failed status, "d"
 * set to -1, elapsed time and the empty-server-list flag, then flushed.
 */
package app.analysis

import app.vpn.control.VpnManager

class EstablishServiceFailTask {
    fun run() {
        AnalysisRepository.getInstance().run {
            connectionOverviewLogger?.run {
                recordRetry()
                if (!shouldSkip())  putValue("e", 2)
                putStatus(false)
                if (!shouldSkip())  putValue("d", -1L)
                putElapsedTime()
                putPauseFlag(VpnManager.isServerListEmpty())
                flush()
            }
        }
    }
}
