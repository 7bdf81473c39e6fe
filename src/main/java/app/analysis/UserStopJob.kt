/*
 * Sets the disconnect logger's size to zero when the user stops the connection, if that logger
 * exists.
 */
package app.analysis

import app.analysis.AnalysisRepository.Companion.getInstance

/**
 * 用户停止连接
 */
internal object UserStopJob {

    operator fun invoke() {
        getInstance().disconnectLogger?.apply {
            setSize(0)
        }
    }
}
