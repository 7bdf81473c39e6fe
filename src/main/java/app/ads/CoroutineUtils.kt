package app.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.FileProvider
import java.io.File

/**
 * Helpers the app's screens call under this name. Screen size, rotation and overlay helpers of the
 * floating window tools; Java callers reach them statically or through helper.
 */
object CoroutineUtils {
    @JvmField
    val helper: CoroutineUtils = this

    /** Width of the whole display in pixels, in the current orientation. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = realMetrics(context).widthPixels

    /** Height of the whole display in pixels (system bars included), in the current orientation. */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = realMetrics(context).heightPixels

    private fun realMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        return metrics
    }

    /** Whether the screen turns with the device (the system's auto-rotate setting). */
    @JvmStatic
    fun isAutoRotateOn(context: Context): Boolean =
        Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1

    /** Whether the rotation lock is on, that is auto-rotate is off. */
    @JvmStatic
    fun isUnfoldEnabled(context: Context): Boolean = !isAutoRotateOn(context)

    /** Whether the app may draw its windows over other apps. */
    @JvmStatic
    fun isQuicklySupported(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    /** Opens the system page that grants drawing over other apps; the answer returns under requestCode. */
    @JvmStatic
    fun openFloatPermission(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)),
            requestCode
        )
    }

    /** Opens the system page that lets the app change system settings; the answer returns under requestCode. */
    @JvmStatic
    fun requestWriteSettings(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(
            Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.packageName)),
            requestCode
        )
    }

    /** Offers the video to other apps through the app's file provider. */
    @JvmStatic
    fun shareVideo(activity: Activity, file: File, title: String) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType("video/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, title))
    }
}
