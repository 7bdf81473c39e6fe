/*
 * Spreads one connect count to four records: "cc" in the overview and disconnect loggers when not
 * skipped, the traffic log's field, and the connect-start logger, which has no skip check here.
 */
package app.analysis

class ConnectCountTask(private val value: Int) {
    fun run() {
        AnalysisRepository.getInstance().run {
            connectionOverviewLogger?.run {
                if (!shouldSkip()) putValue("cc", value)
            }
            disconnectLogger?.run {
                if (!shouldSkip()) putValue("cc", value)
            }
            networkStateLogger?.trafficLog?.connectCount = value
            connectStartLogger?.put("cc", value)
        }
    }
}
