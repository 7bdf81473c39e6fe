/*
 * Hosts the permission prompts and the screen-capture consent started from a floating window.
 * onCreate reads a "requestCode" extra: 11 asks for storage and then audio permission, and 12 asks
 * for storage and then starts screen capture. Screen capture launches the system consent intent
 * with code 10086 and, in the same call, binds MediaProjectionService through the capture
 * controller's activity. The consent result is forwarded to the controller and to the
 * CaptureManager listener before this activity finishes. PermissionHelper's candleCallback can
 * also finish it.
 */
package com.miderex.gamebooster.windowtools

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.util.DisplayMetrics
import app.capture.CaptureServiceConnection
import app.capture.CaptureManager
import app.capture.ScreenCaptureController
import app.config.writer.PermissionHelper
import app.recording.ui.FloatWindowRefreshAction
import app.recording.ui.NoOpAction
import com.miderex.gamebooster.windowtools.service.MediaProjectionService
import androidx.appcompat.app.AppCompatActivity

class FloatWindowsPermissionActivity : AppCompatActivity() {
    /**
     * Set from the launching intent's extra. It is -1 when the extra is absent, and null only if
     * the intent itself is null.
     */
    var requestCode:Int? =-1

    @SuppressLint("NewApi", "WrongConstant")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the screen-capture consent is handled here; other results go no further than the
        // superclass.
        if (requestCode == 10086) {
            ScreenCaptureController.ControllerHolder.INSTANCE.onActivityResult(
                requestCode,
                resultCode,
                data,
                true,
                true
            )
            // Reads the field, not the parameter, so the listener receives the code this activity
            // was launched with (such as 12), not 10086.
            this.requestCode?.let {
                CaptureManager.instance.listener?.onActivityResult(it,resultCode,data)
            }

            // Finishes on any result code, so a declined consent also closes this activity.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestCode=intent?.getIntExtra("requestCode",-1)
        if (requestCode==11){

            // Storage is requested first, and the audio request runs only from its callback, so
            // the two prompts come in sequence.
            PermissionHelper.apply {
                requestStorage(this@FloatWindowsPermissionActivity, false, object : () -> Unit {
                    override fun invoke() {
                        PermissionHelper.requestAudioPermission(
                            this@FloatWindowsPermissionActivity,
                            FloatWindowRefreshAction(this@FloatWindowsPermissionActivity),
                            NoOpAction
                        )
                    }
                })
            }
        }else if (requestCode==12){
            PermissionHelper.apply {
                requestStorage(this@FloatWindowsPermissionActivity, false,{startScreenCapture()})
            }
        }
        // Assigned on every launch whatever the request code is, giving the helper a way to close
        // this activity.
        PermissionHelper.candleCallback = {
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)
    }


    fun startScreenCapture() {

        ScreenCaptureController.ControllerHolder.INSTANCE.let { manager ->
            val relyOnActivity = manager.activity
            // Does nothing unless the controller has a live activity and either lacks a projection
            // manager or is not bound.
            if (relyOnActivity != null) {
                if (!relyOnActivity.isDestroyed) {
                    if (manager.projectionManager == null || !manager.bound) {
                        val mediaProjectionManager: MediaProjectionManager? =
                            this.getSystemService("media_projection") as MediaProjectionManager?
                        manager.projectionManager = mediaProjectionManager
                        if (mediaProjectionManager != null) {
                            try {
                                // The consent result arrives in onActivityResult under 10086. If
                                // no activity handles the intent, the error is only printed and
                                // the binding below still goes ahead.
                                startActivityForResult(
                                    mediaProjectionManager.createScreenCaptureIntent(),
                                    10086
                                )
                            } catch (e: ActivityNotFoundException) {
                                e.printStackTrace()
                            }
                        }
                        // The metrics object is stored on the controller before being filled, so
                        // the controller ends up holding the real display size.
                        val metrics = DisplayMetrics()
                        manager.metrics = metrics
                        this.windowManager.defaultDisplay.getRealMetrics(metrics)
                        val serviceConnection = CaptureServiceConnection(manager)
                        manager.serviceConnection = serviceConnection
                        // Binds with the controller's activity as the context rather than this
                        // one, so the binding belongs to that activity and not to this short-lived
                        // screen.
                        relyOnActivity.bindService(
                            Intent(
                                relyOnActivity,
                                MediaProjectionService::class.java
                            ), serviceConnection, Context.BIND_AUTO_CREATE
                        )
                    }
                }
            }
        }
    }
}
