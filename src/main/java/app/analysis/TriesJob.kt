/*
 * Counts one retry on the current connection overview logger, if one exists.
 */
package app.analysis

import app.analysis.AnalysisRepository.Companion.getInstance

/**
 * 重试
 */
internal object TriesJob {
    operator fun invoke() {
        getInstance().connectionOverviewLogger?.apply {
            recordRetry()
        }
    }
}
