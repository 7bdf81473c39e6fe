package app.analysis

class ConnectApiTask(private val value: Int) {
    fun run() {
        AnalysisRepository.getInstance().run {
            // Written under "a" with no skip check, unlike the overview loggers. A change of server
            // begins the connect-start record, so the logger is built here when none is running.
            getConnectStartLogger().put("a", value)
        }
    }
}
