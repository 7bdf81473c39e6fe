package app.analysis

class ConnectApiTask(private val value: Int) {
    fun run() {
        AnalysisRepository.getInstance().run {
            // Written under "a" with no skip check, unlike the overview loggers.
            connectStartLogger?.put("a", value)
        }
    }
}
