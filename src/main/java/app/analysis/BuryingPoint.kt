/*
 * Records traffic values off the caller's thread: each call launches a fire-and-forget coroutine
 * that writes into whichever loggers the shared repository holds at that moment, passing over
 * absent ones and those whose skip check is true.
 */
package app.analysis

import app.connection.AppConfigStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

/**
 * 将埋点数据写入 AnalysisRepository 中的各日志记录器
 */
class BuryingPoint : CoroutineScope {
    /**
     * Adding NonCancellable gives launched writes a parent job that is never cancelled, so nothing
     * in this scope stops them.
     */
    override val coroutineContext = AppConfigStore.getDispatcher() + NonCancellable

    val analysisRepository: AnalysisRepository get() = AnalysisRepository.getInstance()

    /**
     * Writes the value under "a" to both the overview and disconnect loggers and mirrors it into
     * the traffic log's auto field.
     */
    fun auto(traffic: Int) {
        launch {
            AnalysisRepository.getInstance().run {
                connectionOverviewLogger?.run {
                    if (!shouldSkip()) putValue("a", traffic)
                }
                disconnectLogger?.run {
                    if (!shouldSkip()) putValue("a", traffic)
                }
                networkStateLogger?.trafficLog?.auto = traffic
            }
        }
    }

    /**
     * Unlike auto, this reaches only the overview logger, under "n".
     */
    fun step(traffic: Int) {
        launch {
            AnalysisRepository.getInstance().run {
                connectionOverviewLogger?.run {
                    if (!shouldSkip()) putValue("n", traffic)
                }
            }
        }
    }

    fun apiCallResult(api: String) {
        launch {
        }
    }

    companion object {
        val instance = BuryingPoint()
        const val TAG = "BuryingPoint"
        val eventKeys = listOf("f075e535475229837903e0870f14c921")
    }
}
