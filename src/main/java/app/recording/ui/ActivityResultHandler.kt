/*
 * Reacts to the results of two permission requests made by a WindowToolActivity. Only RESULT_OK is
 * handled, and only while the ScreenCaptureController singleton reports bound. Code 11 hides the
 * float window and clean tube, then 500 ms later shows the tube controller and starts projection.
 * Code 12 removes the clean tube and hides the float window, then 500 ms later prepares
 * projection.
 */
package app.recording.ui

import android.app.Activity
import android.content.Intent
import app.capture.ScreenCaptureController
import app.floatwindow.callback.ActivityResultListener
import com.miderex.gamebooster.windowtools.WindowToolActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ActivityResultHandler(private val activity: WindowToolActivity) : ActivityResultListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val helper = ScreenCaptureController.ControllerHolder.INSTANCE
        if (resultCode == Activity.RESULT_OK) {
            // 11 and 12 are the request codes of the two screen capture permission requests
            if (requestCode == 11) {
                if (helper.bound) {
                    activity.floatWindow?.hide()
                    activity.cleanTubeHelper?.hide()

                    // GlobalScope jobs are not cancelled with the activity, so this delayed step
                    // runs even if the activity finishes within the 500 ms.
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500)
                        activity.tubeController?.show()
                        WindowToolActivity.startProjection(activity)
                    }
                }
            } else if (requestCode == 12) {
                if (helper.bound) {
                    activity.cleanTubeHelper?.remove()
                    activity.floatWindow?.hide()

                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500)
                        WindowToolActivity.prepareProjection(activity)
                    }
                }
            }
        }
    }
}
