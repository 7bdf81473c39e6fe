/*
 * Pairs a mutable RealTimeTrafficLog, whose six fields all start as null, with a completion
 * callback.
 */
package app.logconfig.builder

import com.miderex.core.model.RealTimeTrafficLog

class TrafficLogHolder(val onEndAction: () -> Unit) {

    var trafficLog: RealTimeTrafficLog =
        RealTimeTrafficLog(null, null, null, null, null, null)
}
