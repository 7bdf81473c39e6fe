/*
 * Callable action that asks the system to exempt this app's package from battery optimizations,
 * and does nothing when no activity on the device can handle that request.
 */
package app.recording.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.miderex.gamebooster.windowtools.WindowToolActivity

internal class BatteryOptimizationRequest(private val activity: WindowToolActivity) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        intent.data = Uri.parse("package:${activity.packageName}")
        if (intent.resolveActivity(activity.packageManager) != null) {
            // 200 is the request code the activity's onActivityResult receives for this request.
            activity.startActivityForResult(intent, 200)
        }
    }
}
