/*
 * Stores the given time under "ts" on the connection overview log, unless that log is skipped, and
 * on the connect-start log, if present.
 */
package app.analysis

import kotlinx.coroutines.launch

internal fun onConfigTimeStampTask(time: Long) =
    BuryingPoint.instance.launch {
        BuryingPoint.instance.analysisRepository.connectionOverviewLogger?.let {
            if (!it.shouldSkip()) it["ts"] = time
        }
        BuryingPoint.instance.analysisRepository.connectStartLogger?.put("ts", time)
    }
