package app.analysis

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun onConfigTimeStampTask(time: Long) =
    CoroutineScope(Dispatchers.IO).launch {
        // After upload the overview log keeps its timestamp; the start logger always receives it.
        BuryingPoint.instance.analysisRepository.connectionOverviewLogger?.let {
            if (!it.shouldSkip()) it["ts"] = time
        }
        BuryingPoint.instance.analysisRepository.connectStartLogger?.put("ts", time)
    }
