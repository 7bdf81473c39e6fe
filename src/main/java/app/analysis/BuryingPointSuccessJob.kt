/*
 * Completes the current connection overview as successful, adding elapsed time and a pause flag
 * from whether the server list is empty, then flushes it; nothing happens without an overview
 * logger.
 */
package app.analysis

import app.analysis.AnalysisRepository.Companion.getInstance
import app.vpn.control.VpnManager

/**
 * 连接成功
 */
internal object BuryingPointSuccessJob {

    operator fun invoke() {
        getInstance().connectionOverviewLogger?.apply {
            putStatus(true)
            putElapsedTime()
            putPauseFlag(VpnManager.isServerListEmpty())
            flush()
        }
    }
}
