/*
 * Routes taps on the three floating tool buttons, R.id.luping, R.id.jiepin and R.id.xuanzhuan, to
 * their actions. Each branch first requires its MemStore feature flag, and shows a toast and
 * returns if it is off. It then checks a capability: the bound state of ScreenCaptureController
 * for the first two, and activity.canWriteSettings() for the last. With the capability it logs an
 * analytics event with source 1 and acts. Without it, it logs source 2 and asks for permission
 * with request code 11, 12 or 13.
 */
package app.recording.ui

import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import app.datasource.MemStore
import app.datasource.DeviceParams
import app.capture.ScreenCaptureController
import app.firebase.FirebaseRepository
import app.ads.CoroutineUtils
import app.disconnect.BoostRecord
import com.miderex.gamebooster.windowtools.WindowToolActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FloatToolClickListener(private val activity: WindowToolActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // The controller is read once per tap; its bound flag decides between acting and asking
        // for permission in both capture branches.
        val controller = ScreenCaptureController.ControllerHolder.INSTANCE
        val deviceParams = DeviceParams
        when (view.id) {
            R.id.luping -> {
                // Recording goes ahead only while MemStore.recordEnabled is true; otherwise a
                // toast is shown and nothing is logged.
                if (!MemStore.recordEnabled) {
                    Toast.makeText(activity, activity.getString(R.string.open_recored), Toast.LENGTH_SHORT).show()
                    return
                }
                if (controller.bound) {
                    val params = Bundle()
                    params.putInt("source", 1)
                    // Logging goes through a nullable analytics instance, so a null result skips
                    // the event without stopping the action.
                    FirebaseRepository.getInstance().getAnalytics()?.logEvent("float_recored", params)
                    activity.floatWindow?.hide()
                    activity.cleanTubeHelper?.hide()
                    // The 500 ms pause runs after both floating views are hidden; only then is
                    // tubeController shown and projection started, both on Main.
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500)
                        activity.tubeController?.show()
                        WindowToolActivity.startProjection(activity)
                    }
                } else {
                    val params = Bundle()
                    params.putInt("source", 2)
                    FirebaseRepository.getInstance().getAnalytics()?.logEvent("float_recored", params)
                    WindowToolActivity.openFloatPermission(activity, 11)
                }
            }
            R.id.jiepin -> {
                if (!MemStore.screenShotEnabled) {
                    Toast.makeText(activity, activity.getString(R.string.open_screenshot), Toast.LENGTH_SHORT).show()
                    return
                }
                if (controller.bound) {
                    val params = Bundle()
                    params.putInt("source", 1)
                    // Screenshot and lock events also carry name, packageName, city and mcc;
                    // packageName falls back to this app's package, and name and city fall back to
                    // an empty string.
                    params.putString("name", MemStore.appData.value?.name ?: "")
                    params.putString("packageName", MemStore.appData.value?.packageName ?: MemStore.context.packageName)
                    params.putString("city", BoostRecord.instance.selectedRegion?.city ?: "")
                    params.putString("mcc", deviceParams.mcc)
                    FirebaseRepository.getInstance().getAnalytics()?.logEvent("float_screenshot", params)
                    // Unlike recording, the screenshot path shows the clean tube with argument 0
                    // instead of hiding it, and only prepares projection after the delay.
                    activity.cleanTubeHelper?.show(0)
                    activity.floatWindow?.hide()
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500)
                        WindowToolActivity.prepareProjection(activity)
                    }
                } else {
                    val params = Bundle()
                    params.putInt("source", 2)
                    params.putString("name", MemStore.appData.value?.name ?: "")
                    params.putString("packageName", MemStore.appData.value?.packageName ?: MemStore.context.packageName)
                    params.putString("city", BoostRecord.instance.selectedRegion?.city ?: "")
                    params.putString("mcc", deviceParams.mcc)
                    FirebaseRepository.getInstance().getAnalytics()?.logEvent("float_screenshot", params)
                    WindowToolActivity.openFloatPermission(activity, 12)
                }
            }
            R.id.xuanzhuan -> {
                if (!MemStore.rotateLockEnabled) {
                    Toast.makeText(activity, activity.getString(R.string.open_rotate), Toast.LENGTH_SHORT).show()
                    return
                }
                if (activity.canWriteSettings()) {
                    val params = Bundle()
                    params.putInt("source", 1)
                    params.putString("name", MemStore.appData.value?.name ?: "")
                    params.putString("packageName", MemStore.appData.value?.packageName ?: MemStore.context.packageName)
                    params.putString("city", BoostRecord.instance.selectedRegion?.city ?: "")
                    params.putString("mcc", deviceParams.mcc)
                    FirebaseRepository.getInstance().getAnalytics()?.logEvent("float_lock", params)
                    // Writes the opposite of the current flag to Settings.System
                    // accelerometer_rotation, where 1 enables auto-rotation and 0 disables it; for
                    // example, useAltLayout true writes 0.
                    if (activity.useAltLayout) {
                        Settings.System.putInt(activity.contentResolver, "accelerometer_rotation", 0)
                    } else {
                        Settings.System.putInt(activity.contentResolver, "accelerometer_rotation", 1)
                    }
                    // The flag is not simply flipped but taken from CoroutineUtils.isAutoRotateOn,
                    // so the next tap's branch depends on that call's result; the unfold icon is
                    // refreshed afterwards.
                    activity.useAltLayout = CoroutineUtils.isAutoRotateOn(activity)
                    activity.cleanTubeHelper?.updateUnfoldIcon()
                } else {
                    val params = Bundle()
                    params.putInt("source", 2)
                    params.putString("name", MemStore.appData.value?.name ?: "")
                    params.putString("packageName", MemStore.appData.value?.packageName ?: MemStore.context.packageName)
                    params.putString("city", BoostRecord.instance.selectedRegion?.city ?: "")
                    params.putString("mcc", deviceParams.mcc)
                    FirebaseRepository.getInstance().getAnalytics()?.logEvent("float_lock", params)
                    // Settings.System writes need WRITE_SETTINGS, so without canWriteSettings()
                    // the tap only logs and calls CoroutineUtils.requestWriteSettings with code
                    // 13.
                    CoroutineUtils.requestWriteSettings(activity, 13)
                }
            }
        }
    }
}
