/*
 * Writes the VPS id to each active logger: as "v" in the overview and disconnect loggers unless
 * shouldSkip is true, and as trafficLog.vpsId in the network state logger.
 */
package app.analysis

import app.analysis.AnalysisRepository.Companion.getInstance

internal class VpsIdJob(val value: Int) {

    operator fun invoke() {
        getInstance().connectionOverviewLogger?.apply {
            if (!shouldSkip()) {
                putValue("v", value)
            }
        }
        getInstance().disconnectLogger?.apply {
            if (!shouldSkip()) {
                putValue("v", value)
            }
        }
        getInstance().networkStateLogger?.apply {
            trafficLog.vpsId = value
        }
    }
}
