/*
 * Stores the city id under "c" in the overview and disconnect loggers, each subject to its own
 * skip check, and copies it to the traffic log.
 */
package app.analysis

class CityIdTask(private val cityId: Int) {
    fun run() {
        AnalysisRepository.getInstance().run {
            connectionOverviewLogger?.run {
                if (!shouldSkip()) putValue("c", cityId)
            }
            disconnectLogger?.run {
                if (!shouldSkip()) putValue("c", cityId)
            }
            networkStateLogger?.trafficLog?.cityId = cityId
        }
    }
}
