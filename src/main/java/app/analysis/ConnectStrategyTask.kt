/*
 * Writes the value under "p" to the connect-start logger only if one exists.
 */
package app.analysis

class ConnectStrategyTask(private val value: Int) {
    fun run() {
        AnalysisRepository.getInstance().run {
            connectStartLogger?.put("p", value)
        }
    }
}
