/*
 * Wraps a permission activity as a no-argument callback that starts its screen capture.
 */
package app.recording.ui

import com.miderex.gamebooster.windowtools.FloatWindowsPermissionActivity

class FloatWindowRefreshAction(private val owner: FloatWindowsPermissionActivity) : () -> Unit {
    override fun invoke() {
        owner.startScreenCapture()
    }
}
