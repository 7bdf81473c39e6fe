/*
 * Requests storage or audio permission for an activity and passes the outcome to callbacks held in
 * this object. A request method stores a success callback and an optional denial callback in
 * fields. requestPermission then either runs the success callback at once, if the permission is
 * already granted, or asks the system. The activity must forward its permission result here with
 * the same request code. The handler takes and clears the stored callbacks, then runs success on
 * grant, shows an authorization dialog that leads to app settings when shouldShowRationale holds,
 * or otherwise runs the denial callback.
 */
package app.config.writer

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import app.booster.BoosterManager
import app.datasource.DeviceParams
import app.dialog.stylish.StylishDialog
import app.firebase.FirebaseRepository

/**
 * Permission Helper
 */
object PermissionHelper {

    /**
     * Kept so onRequestPermissionsResult can run it later. Each storage request overwrites it, and
     * it is cleared when the result arrives.
     */
    private var storageCallback: (() -> Unit)? = null

    fun requestStorageWithCandle(
        context: Context,
        isOtherPermissionRequesting: Boolean,
        readAndWriteCallback: () -> Unit,
        candleCallback: () -> Unit
    ) {
        // The success callback is stored before asking, because the system answer arrives later
        // through onRequestPermissionsResult and not through this call.
        storageCallback = readAndWriteCallback
        this.candleCallback = candleCallback
        requestPermission(
            context = context,
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE,
            requestCode = CHECK_AND_READ_STORAGE_PERMISSION,
            callback = readAndWriteCallback,
            isAddition = isOtherPermissionRequesting
        )
    }

    fun requestStorage(
        context: Context,
        isOtherPermissionRequesting: Boolean,
        readAndWriteCallback: () -> Unit
    ) {
        storageCallback = readAndWriteCallback
        // Clears any denial callback left by an earlier request, so a denial of this storage
        // request cannot run another request's callback.
        this.candleCallback = null
        requestPermission(
            context = context,
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE,
            requestCode = CHECK_AND_READ_STORAGE_PERMISSION,
            callback = readAndWriteCallback,
            isAddition = isOtherPermissionRequesting
        )
    }

    /**
     * Shared by the storage and audio requests, so whichever request method ran last decides what
     * a denial runs.
     */
    var candleCallback: (() -> Unit)? = null

    fun requestAudioPermission(
        context: Context,
        audioCallback: () -> Unit,
        candleCallback: () -> Unit
    ) {
        // Both callbacks are stored before requestPermission, which may run audioCallback
        // synchronously when the permission is already granted.
        this.candleCallback = candleCallback
        this.audioCallback = audioCallback
        requestPermission(
            context = context,
            permission = Manifest.permission.RECORD_AUDIO,
            requestCode = CODE_AND_RECORD_AUDIO,
            callback = audioCallback,
            isAddition = false
        )
    }

    private var audioCallback: (() -> Unit)? = null

    /**
     * Set to 1 only when a request with isAddition true has to ask the system. Set back to 0 when
     * such a request finds the permission already granted; nothing in this object resets it after
     * a result.
     */
    var requestState = 0 // 0 none, 1 requesting gfx

    private const val CODE_AND_RECORD_AUDIO = 7463

    private const val CODE_AND_READ_STORAGE_PERMISSION = 7465

    private const val CHECK_AND_READ_STORAGE_PERMISSION = 7462

    fun onRequestPermissionsResult(context: Context, requestCode: Int, grantResults: IntArray) {
        // Only the first entry is checked because every request here asks for one permission. An
        // empty array, as when the request is interrupted, counts as a denial.
        val result =
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) true else false

        when (requestCode) {
            CHECK_AND_READ_STORAGE_PERMISSION, CODE_AND_READ_STORAGE_PERMISSION -> {
                // The callbacks are copied to locals and the fields cleared before any of them
                // runs. A callback that starts a new request can then store fresh callbacks
                // without having them wiped afterwards.
                val candleCallback = this.candleCallback
                val storageCallback = this.storageCallback
                this.candleCallback = null
                this.storageCallback = null
                if (result) {
                    storageCallback?.invoke()
                } else if (shouldShowRationale(
                        context as Activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    // Logs the same event as requestPermission, but with show 2 instead of 1,
                    // marking that the settings dialog followed a denial.
                    if (requestCode == CHECK_AND_READ_STORAGE_PERMISSION) {
                        val boosterManager = BoosterManager.instance
                        // from is 2 while the booster is connecting and 1 otherwise.
                        val from = if (boosterManager.isConnecting()) 2 else 1
                        val clientInfo = PubgTool.instance
                        val packageName = clientInfo.cvarText
                        val bundle = Bundle()
                        bundle.putInt("source", 1)
                        bundle.putInt("show", 2)
                        bundle.putInt("from", from)
                        bundle.putString("city", clientInfo.gfxText)
                        bundle.putString("packageName", packageName)
                        bundle.putString("mcc", DeviceParams.mcc)
                        val analytics: FirebaseAnalytics? = FirebaseRepository.instance.analytics
                        analytics?.logEvent("gfx_open", bundle)
                    }
                    // On a finishing activity no dialog is shown, and then neither stored callback
                    // runs.
                    if (!context.isFinishing)
                        StylishDialog.showAuthorization(
                            (context as AppCompatActivity).supportFragmentManager,
                            {
                                val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                        data = Uri.fromParts("package", context.packageName, null)
                                    }
                                // Opens this package's system settings page; the activity receives
                                // request code 2 in onActivityResult when the user comes back.
                                context.startActivityForResult(intent, 2)
                            },
                            candleCallback
                        )
                } else {
                    // Denied while the system can still show its own rationale, for example after
                    // a first plain denial, so the denial callback runs directly.
                    candleCallback?.invoke()
                }
            }

            // Same grant, dialog or denial flow as storage, without the analytics event.
            CODE_AND_RECORD_AUDIO -> {
                val candleCallback = this.candleCallback
                val audioCallback = this.audioCallback
                this.candleCallback = null
                this.audioCallback = null
                if (result) {
                    audioCallback?.invoke()
                } else if (shouldShowRationale(context as Activity, Manifest.permission.RECORD_AUDIO)) {
                    if (!context.isFinishing)
                        StylishDialog.showAuthorization(
                            (context as AppCompatActivity).supportFragmentManager,
                            {
                                val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                        data = Uri.fromParts("package", context.packageName, null)
                                    }
                                context.startActivityForResult(intent, 2)
                            },
                            candleCallback
                        )
                } else {
                    candleCallback?.invoke()
                }

            }
        }
    }

    /**
     * Checks the current grant only and never prompts the user.
     */
    fun hasPermission(
        context: Context,
        systemCode: String
    ): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            systemCode
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission(
        context: Context,
        permission: String,
        requestCode: Int,
        callback: () -> Unit,
        isAddition: Boolean
    ) {
        if (ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // For an additional request that finds the permission already granted, requestState
            // goes back to 0 before the callback runs.
            if (isAddition) {
                requestState = 0
            }
            callback.invoke()
        } else {
            if (isAddition) {
                requestState = 1
                val boosterManager = BoosterManager.instance
                val from = if (boosterManager.isConnecting()) 2 else 1
                val clientInfo = PubgTool.instance
                val packageName = clientInfo.cvarText
                val bundle = Bundle()
                bundle.putInt("source", 1)
                bundle.putInt("show", 1)
                bundle.putInt("from", from)
                bundle.putString("city", clientInfo.gfxText)
                bundle.putString("packageName", packageName)
                bundle.putString("mcc", DeviceParams.mcc)
                val analytics: FirebaseAnalytics? = FirebaseRepository.instance.analytics
                analytics?.logEvent("gfx_open", bundle)
            }
            // The answer arrives asynchronously in the activity, which must forward it to
            // onRequestPermissionsResult for the stored callbacks to run.
            ActivityCompat.requestPermissions(context as Activity, arrayOf(permission), requestCode)

        }
    }

    /**
     * True when the permission is denied and the system will no longer show its own rationale,
     * so the user has to be sent to the app settings.
     */
    fun shouldShowRationale(activity: Activity, permission: String): Boolean {
        // Below API 23, permissions are granted at install, so notGranted is false and the method
        // returns false.
        val notGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
        // Example: after a denial with "don't ask again", the permission is not granted and the
        // rationale check is false, so this returns true and the settings dialog is shown. After a
        // single plain denial the rationale check is true, so this returns false and the denial
        // callback runs.
        val shouldShow = notGranted && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        return shouldShow
    }
}
