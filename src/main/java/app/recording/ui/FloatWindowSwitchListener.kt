/*
 * Reacts to the floating-window switch on WindowToolActivity and logs an analytics event on every
 * change. Switching on with overlay permission stores the enabled flag and enables the tools. It
 * then shows either the rotate guide on first use or the floating window. Switching on without
 * permission leaves the switch checked and opens a type-15 dialog with a message chosen from two
 * support checks. The dialog's primary action asks for the float permission, and its secondary
 * action unchecks the switch. Switching off clears the flag, disables the tools and removes every
 * capture from CaptureManager.
 */
package app.recording.ui

import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.miderex.gamebooster.windowtools.WindowToolActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import app.ads.CoroutineUtils
import app.capture.CaptureManager
import app.capture.CaptureSupport
import app.datasource.MemStore
import app.datasource.preference.keys.PreferencesKeys
import app.dialog.stylish.StylishDialog
import app.firebase.FirebaseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FloatWindowSwitchListener(private val activity: WindowToolActivity) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        FirebaseRepository.getInstance().getAnalytics()?.logEvent("tool_window", null)
        if (isChecked) {
            if (activity.hasOverlayPermission()) {
                MemStore.setFloatWindowEnabled(true)
                activity.setToolsEnabled(true)
                // The guide check and the show call run in a coroutine on the main dispatcher,
                // after the stored flag and the enabled tools are already in place.
                GlobalScope.launch(Dispatchers.Main) {
                    if (PreferencesKeys.isFirstInFloatWindowGuide()) {
                        activity.showRotateGuide()
                    } else {
                        activity.showFloatWindow()
                    }
                }
            } else {
                val content: String
                // Both checks failing gives the optimize message; only one failing gives the
                // message for that one; both passing leaves the content empty.
                when {
                    !CoroutineUtils.isQuicklySupported(activity)
                            && !CaptureSupport.isBackgroundSupported(activity) ->
                        content = activity.getString(R.string.support_optimzie_game)
                    !CoroutineUtils.isQuicklySupported(activity) ->
                        content = activity.getString(R.string.support_quickly_game)
                    !CaptureSupport.isBackgroundSupported(activity) ->
                        content = activity.getString(R.string.support_background_game)
                    else ->
                        content = ""
                }
                // While the activity is finishing no dialog is shown, but the tutorials event
                // below is still logged.
                if (!activity.isFinishing) {
                    val fragmentManager = activity.supportFragmentManager
                    // Kind 0 and kind 1 decide which action each dialog button performs; see
                    // DialogActionCallback.
                    val primaryCallback = DialogActionCallback(0, this)
                    val secondaryCallback = DialogActionCallback(1, this)
                    // Only one instance of this dialog is shown at a time
                    if (!StylishDialog.dismissOtherDialogs(fragmentManager, "StylishDialog15")) {
                        val dialog = StylishDialog()
                        dialog.customContent = content
                        dialog.type = 15
                        dialog.primaryCallback = primaryCallback
                        dialog.secondaryCallback = secondaryCallback
                        dialog.show(fragmentManager, "StylishDialog15")
                    }
                }
                FirebaseRepository.getInstance().getAnalytics()?.logEvent("tool_window_tutorials", null)
            }
        } else {
            // These steps undo the on path in reverse terms and also drop every capture held by
            // CaptureManager.
            MemStore.setFloatWindowEnabled(false)
            activity.setToolsEnabled(false)
            CaptureManager.instance.removeAll()
        }
    }

    /**
     * Kind 0 opens the float permission request through CoroutineUtils with argument 1. Kind 1
     * unchecks the floating_switch view if it is found. Any other kind does nothing.
     */
    class DialogActionCallback(val kind: Int, private val listener: FloatWindowSwitchListener) : () -> Unit {

        override fun invoke() {
            when (kind) {
                0 -> CoroutineUtils.openFloatPermission(listener.activity, 1)
                1 -> listener.activity.findViewById<SwitchCompat>(R.id.floating_switch)?.let {
                    it.isChecked = false
                }
            }
        }
    }
}
