/*
 * Logs a setting_notice analytics event with source 1 and state 2, then opens the system
 * notification settings for this app. On API 26 and up the intent carries the platform APP_PACKAGE
 * extra. On API 25 and below it carries the app_package and app_uid extras. If starting it throws,
 * the same intent is turned into an app details request and started once more.
 */
package app.recording.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.firebase.FirebaseRepository
import com.miderex.gamebooster.windowtools.WindowToolActivity

internal class OpenNotificationSettingsAction(
    private val activity: WindowToolActivity
) : Function0<Unit> {
    override fun invoke() {
        val bundle = Bundle()
        bundle.putInt("source", 1)
        bundle.putInt("state", 2)

        // No event is logged when getAnalytics() returns null.
        FirebaseRepository.Companion.getInstance().getAnalytics()?.logEvent(
            "setting_notice",
            bundle
        )

        // The intent is created outside the try so the catch can reuse it, and the extras from the
        // first attempt stay on it.
        val intent = Intent()
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                intent.putExtra(
                    "android.provider.extra.CHANNEL_ID",
                    activity.applicationInfo?.uid
                )
            } else if (Build.VERSION.SDK_INT <= 25) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", activity.packageName)
                intent.putExtra("app_uid", activity.applicationInfo?.uid)
            } else {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.putExtra("package", activity.packageName)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.putExtra("package", activity.packageName)
            // The app details screen is found by its package: data, as PermissionHelper opens it.
            intent.data = Uri.fromParts("package", activity.packageName, null)
            // A second failure is dropped here, so a failure to open the fallback screen is not
            // rethrown.
            runCatching { activity.startActivity(intent) }
        }
    }
}
