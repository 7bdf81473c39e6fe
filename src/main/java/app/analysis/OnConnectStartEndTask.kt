/*
 * Ends the connect-start log for the current session. The app's package hash must not be excluded,
 * and the log's tag must match the session hash that startTask set; an enabled log that is full is
 * then passed to onEnd as JSON, and an enabled log that is not full is disabled.
 */
package app.analysis

import android.text.TextUtils
import app.carrier.Memory
import app.logconfig.builder.LogSettings
import app.net.pool.NetworkUtils
import java.util.Locale
import kotlinx.coroutines.launch

internal fun onConnectStartEndTask() {
    BuryingPoint.instance.launch {
        with(BuryingPoint.instance.analysisRepository.connectStartLogger) {
            this?.apply {
                val packageHash =
                    NetworkUtils.md5(Memory.getInstance().context.packageName)
                        .lowercase(Locale.ENGLISH)
                if (!excludedPackages.contains(packageHash))
                    if (!TextUtils.isEmpty(tag)) if (tag == LogSettings.ignoredHash) {
                        if (enabled) {
                            // With a capacity of 5, five entries send the log, while three switch
                            // it off without sending.
                            if (entries.size == capacity)
                                onEnd(toJson())
                            else enabled = false
                        }
                    }
            }
        }
    }
}
