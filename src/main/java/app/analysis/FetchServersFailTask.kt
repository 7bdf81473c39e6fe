/*
 * Writes a failure record into the connection overview log on a fresh IO coroutine: it counts a
 * retry, stores fixed values and a false status, adds the elapsed time and whether VpnManager
 * reports an empty server list.
 */
package app.analysis

import app.vpn.control.VpnManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun fetchServersFailTask() =
    CoroutineScope(Dispatchers.IO).launch {
        BuryingPoint.instance.analysisRepository.connectionOverviewLogger?.let {
            it.recordRetry()
            // Values are only written while the log has not been uploaded.
            if (!it.shouldSkip()) it["c"] = -1
            if (!it.shouldSkip()) it["e"] = 1
            if (!it.shouldSkip()) it["v"] = -1
            it.putStatus(false)
            if (!it.shouldSkip()) it["d"] = -1L
            it.putElapsedTime()
            it.putPauseFlag(VpnManager.isServerListEmpty())
            // flush is called last, after every field above has been set.
            it.flush()
        }
    }
