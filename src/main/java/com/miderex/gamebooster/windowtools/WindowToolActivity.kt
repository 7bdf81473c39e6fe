/*
 * Runs the floating-tools settings screen: a master floating-window switch gates three tool
 * switches (rotate lock, screenshot, screen recording), whose states live in MemStore and show as
 * on only when the stored flag and the matching permission both hold. onCreate builds the bubble,
 * video window and tool window, registers them with CaptureManager and binds the switches.
 * Permission screens report back through onActivityResult, which either enables the tools or
 * starts recording or frame capture after a short delay. First-time users go through the rotate
 * guide, which on removal leads into showFloatWindow. The notification switch combines the
 * ensureChannel result with a stored choice, loaded in onCreate and rechecked in onResume.
 */
package com.miderex.gamebooster.windowtools

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.PowerManager
import android.provider.MediaStore
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.app.hubert.guide.core.Builder
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.RelativeGuide
import com.miderex.gamebooster.BoosterApp
import com.miderex.gamebooster.home.activity.MainActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import app.base.BaseActivity
import app.state.StateViewModel
import app.config.writer.PermissionHelper
import app.datasource.MemStore
import app.datasource.ensureChannel
import app.firebase.FirebaseRepository
import app.datasource.preference.keys.PreferencesKeys
import app.recording.ui.ActivityResultHandler
import app.recording.ui.CleanClickListener
import app.recording.ui.FloatButtonClickListener
import app.recording.ui.FloatHideClickListener
import app.recording.ui.FloatToolClickListener
import app.recording.ui.FloatWindowSwitchListener
import app.recording.ui.FloatingSwitchClickListener
import app.recording.ui.ToastListener
import app.recording.ui.GuideViewBinder
import app.recording.ui.MoveIconPositioner
import app.recording.ui.RecordingNotificationFactory
import app.recording.ui.NoOpAction
import app.recording.ui.RecordingSaveCallback
import app.recording.ui.WatermarkCallback
import app.capture.CaptureManager
import app.capture.CaptureSupport
import app.capture.MediaHelper
import app.capture.ScreenCaptureController
import app.floatwindow.FloatBubble
import app.floatwindow.FloatVideoWindow
import app.floatwindow.FloatWindowTool
import app.common.AppUtils
import app.ads.CoroutineUtils
import app.vpn.control.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.WindowToolClickHandler
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class WindowToolActivity : BaseActivity() {
    /**
     * Tool window that owns cleanTubeView; request code 11 hides it and request code 12 removes it
     * before the delayed capture work starts.
     */
    var cleanTubeHelper: FloatWindowTool? = null
    /**
     * Video window that is shown only on request code 11, right before recording starts; onCreate
     * sets its two click listeners.
     */
    var tubeController: FloatVideoWindow? = null
    var useAltLayout = false
    /**
     * Screen size in pixels, read once in onCreate; showFloatWindow uses both values to place the
     * bubble.
     */
    var screenWidth = 0
    var screenHeight = 0

    /**
     * Last result of ensureChannel; it starts as true, is replaced by the coroutine in onCreate
     * and is compared again in onResume to detect a change.
     */
    var vpnConnected = true
    /**
     * Stored notification choice; it stays null until the onCreate coroutine loads it from
     * MemStore or, if nothing is stored, seeds it from vpnConnected.
     */
    var vpnRunningOverride: Boolean? = null

    val guideShown = AtomicBoolean(false)
    val accessibilityPending = AtomicBoolean(false)
    var lastAction = 0
    var lastTime: Long = 0

    val viewModel: StateViewModel by viewModels { settingsRepo }
    /**
     * Bubble window; showFloatWindow adds it to the window manager only while its view has no
     * parent.
     */
    var floatWindow: FloatBubble? = null

    /**
     * Switches the three tool rows between usable and locked by changing their enabled state,
     * icons, row background, divider and the visibility of checkbox_layout.
     */
    fun setToolsEnabled(enabled: Boolean) {
        if (enabled) {
            findViewById<SwitchCompat?>(R.id.rotate_switch)?.setEnabled(true)
            findViewById<SwitchCompat?>(R.id.capture_switch)?.setEnabled(true)
            findViewById<SwitchCompat?>(R.id.recording_switch)?.setEnabled(true)
            // The states are restored after the switches are enabled. When a state really changes,
            // the listener from bindSwitches runs; for rotate, that listener starts a
            // write-settings request if the permission is missing.
            findViewById<SwitchCompat?>(R.id.rotate_switch)?.setChecked(
                MemStore.rotateLockEnabled
            )
            findViewById<SwitchCompat?>(R.id.capture_switch)?.setChecked(
                MemStore.screenShotEnabled
            )
            findViewById<SwitchCompat?>(R.id.recording_switch)?.setChecked(
                MemStore.recordEnabled
            )
            findViewById<ImageView?>(R.id.totate_icon)?.setImageResource(R.mipmap.totate_icon)
            findViewById<ImageView?>(R.id.icon_capture)?.setImageResource(R.mipmap.icon_capture)
            findViewById<ImageView?>(R.id.icon_recording)?.setImageResource(R.mipmap.icon_recording)
            findViewById<ViewGroup?>(R.id.linear_compat)?.setBackgroundResource(R.drawable.bg_tool_item_check)
            findViewById<LinearLayoutCompat?>(R.id.linear_compat)?.dividerDrawable =
                getDrawable(R.drawable.line)
            findViewById<LinearLayout?>(R.id.checkbox_layout)?.visibility = View.GONE
            return
        }
        // The states are read before unchecking, because setChecked(false) below fires the
        // bindSwitches listeners, which store false and log events. The store writes at the end
        // run after them and put the read values back. Example: rotate is checked, its listener
        // stores false, and then setRotateLockEnabled(true) restores it.
        val rotateChecked = findViewById<SwitchCompat?>(R.id.rotate_switch)?.isChecked ?: false
        val captureChecked = findViewById<SwitchCompat?>(R.id.capture_switch)?.isChecked ?: false
        val recordingChecked = findViewById<SwitchCompat?>(R.id.recording_switch)?.isChecked ?: false
        findViewById<SwitchCompat?>(R.id.rotate_switch)?.setChecked(false)
        findViewById<SwitchCompat?>(R.id.capture_switch)?.setChecked(false)
        findViewById<SwitchCompat?>(R.id.recording_switch)?.setChecked(false)
        findViewById<SwitchCompat?>(R.id.rotate_switch)?.setEnabled(false)
        findViewById<SwitchCompat?>(R.id.capture_switch)?.setEnabled(false)
        findViewById<SwitchCompat?>(R.id.recording_switch)?.setEnabled(false)
        findViewById<ImageView?>(R.id.totate_icon)?.setImageResource(R.mipmap.ic_rotato)
        findViewById<ImageView?>(R.id.icon_capture)?.setImageResource(R.mipmap.icon_capture_un)
        findViewById<ImageView?>(R.id.icon_recording)?.setImageResource(R.mipmap.icon_screenshot)
        findViewById<ViewGroup?>(R.id.linear_compat)?.setBackgroundResource(R.drawable.bg_tool_item_uncheck)
        findViewById<LinearLayoutCompat?>(R.id.linear_compat)?.dividerDrawable =
            getDrawable(R.drawable.line2)
        findViewById<LinearLayout?>(R.id.checkbox_layout)?.visibility = View.VISIBLE
        // Remember the switch states so they can be restored when the tools are enabled again
        val store = MemStore
        store.setRotateLockEnabled(rotateChecked)
        store.setRecordEnabled(recordingChecked)
        store.setScreenShotEnabled(captureChecked)
    }

    /**
     * Routes results by request code. Each branch checks permissions or the capture controller
     * itself instead of trusting the result code alone, except code 10086, which goes straight to
     * the controller.
     */
    @SuppressLint("NewApi", "WrongConstant")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        val controller = ScreenCaptureController.ControllerHolder.INSTANCE
        super.onActivityResult(requestCode, resultCode, intent)
        // Code 1 is the one showFloatWindow passes to CoroutineUtils.openFloatPermission when the
        // overlay check fails.
        if (requestCode == 1) {
            if (hasOverlayPermission()) {
                FirebaseRepository.getInstance().getAnalytics()?.logEvent("tool_window_succ", null)
                MemStore.setFloatWindowEnabled(true)
                setToolsEnabled(true)
                // A first-time user gets the rotate guide, whose removal calls showFloatWindow;
                // anyone else goes straight to showFloatWindow.
                GlobalScope.launch(Dispatchers.Main) {
                    if (PreferencesKeys.isFirstInFloatWindowGuide()) {
                        showRotateGuide()
                    } else {
                        showFloatWindow()
                    }
                }
                // setToolsEnabled(true) restored the raw stored flags; this call re-derives each
                // switch from its flag and the current permissions.
                bindSwitches(true)
            } else {
                // Overlay access is still missing, so the master switch goes back off.
                findViewById<SwitchCompat?>(R.id.floating_switch)?.setChecked(false)
            }
        } else if (requestCode == 13) {
            // Code 13 comes from the rotate listener in bindSwitches. The switch and the stored
            // flag follow the actual write-settings permission, whatever the result code says.
            val granted = canWriteSettings()
            findViewById<SwitchCompat?>(R.id.rotate_switch)?.setChecked(granted)
            MemStore.setRotateLockEnabled(granted)
            if (granted) {
                FirebaseRepository.getInstance().getAnalytics()?.logEvent("tool_rotate_succ", null)
            }
        } else if (requestCode == 10086) {
            controller.onActivityResult(requestCode, resultCode, intent, true, true)
        } else if (requestCode == 11) {
            // A resultCode of -1 is Activity.RESULT_OK. Recording also needs the capture
            // controller to be bound.
            if (resultCode == -1 && controller.bound) {
                floatWindow?.hide()
                cleanTubeHelper?.hide()
                GlobalScope.launch(Dispatchers.Main) {
                    // The 500 ms wait runs after the bubble and tool window have been asked to
                    // hide, so the video window appears and recording starts only after that.
                    delay(500L)
                    tubeController?.show()
                    startProjection(this@WindowToolActivity)
                }
            }
        } else if (requestCode == 12 && resultCode == -1 && controller.bound) {
            cleanTubeHelper?.remove()
            floatWindow?.hide()
            GlobalScope.launch(Dispatchers.Main) {
                delay(500L)
                prepareProjection(this@WindowToolActivity)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        applyWindowFlags(
            this, false
        )
        setContentView(R.layout.windows_tool_activity)
        findViewById<AppCompatImageView?>(R.id.iv_back)?.setOnClickListener { finish() }
        findViewById<TextView?>(R.id.tv_toolbar_title)?.text = getString(R.string.tool)
        useAltLayout = CoroutineUtils.isAutoRotateOn(this)
        // Builds the three floating windows and their click listeners before registering them with
        // CaptureManager below.
        val videoWindow = FloatVideoWindow(this)
        this.tubeController = videoWindow
        videoWindow.clickListener = WindowToolClickHandler(3, this)
        videoWindow.secondClickListener = WindowToolClickHandler(4, this)
        this.floatWindow = FloatBubble(this)
        val tool = FloatWindowTool(this, FloatToolClickListener(this))
        this.cleanTubeHelper = tool
        tool.hideListener = FloatHideClickListener(this)
        val cleanClickListener = CleanClickListener(this)
        tool.cleanTubeView?.setOnClickListener(cleanClickListener)
        this.cleanTubeHelper?.cleanTubeView?.setProgressAnimatorEndListener(WindowToolClickHandler(5, this))
        this.floatWindow?.clickListener = FloatButtonClickListener(this)

        this.screenWidth = CoroutineUtils.getScreenWidth(this)
        this.screenHeight = CoroutineUtils.getScreenHeight(this)
        // View.post runs the positioner after the icon has been laid out, so its size and position
        // are known.
        findViewById<ImageView>(R.id.ic_move_icon)!!.post(
            MoveIconPositioner(this)
        )
        // Clears any windows left from an earlier instance, then adds the bubble, video window and
        // tool window in that order. If windows is null, the safe calls skip the adds.
        val registry = CaptureManager.instance
        if (registry.windows != null) {
            registry.removeAll()
            registry.windows.clear()
        }
        floatWindow?.let { registry.windows?.add(it) }
        tubeController?.let { registry.windows?.add(it) }
        cleanTubeHelper?.let { registry.windows?.add(it) }
        // Results routed through CaptureManager reach this activity through this handler.
        registry.listener = ActivityResultHandler(this)
        findViewById<LinearLayout?>(R.id.notification_switch_layout)?.setOnClickListener(
            WindowToolClickHandler(0, this)
        )
        findViewById<LinearLayout?>(R.id.run_switch_layout)?.setOnClickListener(
            WindowToolClickHandler(1, this)
        )
        findViewById<LinearLayout?>(R.id.clean_whitelist_layout)?.setOnClickListener(
            WindowToolClickHandler(2, this)
        )

        findViewById<SwitchCompat?>(R.id.floating_switch)?.setOnCheckedChangeListener(
            FloatWindowSwitchListener(this)
        )

        // The master switch shows as on only if the stored flag is set and overlay access still
        // holds. For example, a stored true with the permission revoked shows as off.
        var floatEnabled = MemStore.floatWindowEnabled
        if (floatEnabled) {
            floatEnabled = hasOverlayPermission()
        }
        findViewById<SwitchCompat?>(R.id.floating_switch)?.setChecked(floatEnabled)
        // bindSwitches runs first, so when setToolsEnabled(false) saves the states, it saves
        // bindSwitches' permission-checked values and not what the layout held.
        bindSwitches(floatEnabled)
        if (!floatEnabled) {
            setToolsEnabled(false)
            // Nothing should float while the master switch is off, so the registered windows are
            // removed.
            registry.removeAll()
        }
        findViewById<LinearLayout?>(R.id.checkbox_layout)?.setOnClickListener(
            FloatingSwitchClickListener(this)
        )
        ScreenCaptureController.ControllerHolder.INSTANCE.frameSource = RecordingNotificationFactory()
        if (Build.VERSION.SDK_INT >= 29) {
            Environment.isExternalStorageLegacy()
        }
        // The notification state is loaded inside viewModelScope, so the work is cancelled
        // together with the ViewModel.
        viewModel.viewModelScope.launch {
            vpnConnected = ensureChannel(
                this@WindowToolActivity,
                "sailing service",
                "VPN STATUS"
            )
            val store = MemStore
            vpnRunningOverride = store.notificationSetting
            // A null setting means no choice has been stored yet. The ensureChannel result becomes
            // the choice and is pushed to MemStore and VpnManager.
            if (vpnRunningOverride == null) {
                vpnRunningOverride = vpnConnected
                store.setNotificationEnabled(vpnConnected)
                VpnManager.setNotificationEnabled(vpnRunningOverride ?: true)
            }
            updateNotificationSwitch()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * Re-syncs every switch with permissions that may have changed while the user was in system
     * settings.
     */
    override fun onResume() {
        super.onResume()
        val channelEnabled = ensureChannel(this, "sailing service", "VPN STATUS")
        // Acts only when the ensureChannel result differs from the last one seen; the store, both
        // fields and VpnManager then all take the new value.
        if (channelEnabled != vpnConnected) {
            MemStore.setNotificationEnabled(channelEnabled)
            vpnConnected = channelEnabled
            vpnRunningOverride = channelEnabled
            VpnManager.setNotificationEnabled(vpnRunningOverride ?: true)
            updateNotificationSwitch()
        }
        // isIgnoringBatteryOptimizations exists from API 23; run_switch shows whether this package
        // is exempt from battery optimization.
        if (Build.VERSION.SDK_INT >= 23) {
            val powerManager = getSystemService("power") as? PowerManager
            findViewById<SwitchCompat>(R.id.run_switch)!!.setChecked(
                powerManager != null && powerManager.isIgnoringBatteryOptimizations(
                    getPackageName()
                )
            )
        }
        // If the value differs from the current state, setChecked fires FloatWindowSwitchListener.
        findViewById<SwitchCompat?>(R.id.floating_switch)?.setChecked(
            MemStore.floatWindowEnabled && hasOverlayPermission()
        )
        // Tool switches are restored from MemStore only while the master switch is on; otherwise
        // they keep the unchecked, disabled state set by setToolsEnabled.
        if (findViewById<SwitchCompat>(R.id.floating_switch)!!.isChecked) {
            findViewById<SwitchCompat?>(R.id.rotate_switch)?.setChecked(
                MemStore.rotateLockEnabled
            )
            findViewById<SwitchCompat?>(R.id.capture_switch)?.setChecked(
                MemStore.screenShotEnabled
            )
            findViewById<SwitchCompat?>(R.id.recording_switch)?.setChecked(
                MemStore.recordEnabled
            )
        }
    }

    fun canWriteSettings(): Boolean {
        // Settings.System.canWrite was added in API 23; older releases have no such runtime check,
        // so true is returned.
        return if (Build.VERSION.SDK_INT >= 23) Settings.System.canWrite(this) else true
    }

    fun hasOverlayPermission(): Boolean {
        // Both helper checks must pass; either one failing counts as no overlay access.
        return CoroutineUtils.isQuicklySupported(this) && CaptureSupport.isBackgroundSupported(this)
    }

    /**
     * Installs the three tool-switch listeners and then sets each switch from its stored flag and
     * current permission. The enabled parameter is not read.
     */
    fun bindSwitches(enabled: Boolean) {
        findViewById<SwitchCompat?>(R.id.rotate_switch)?.setOnCheckedChangeListener { _, checked ->
            FirebaseRepository.getInstance().getAnalytics()?.logEvent("tool_rotate", null)
            if (checked) {
                if (this@WindowToolActivity.canWriteSettings()) {
                    MemStore.setRotateLockEnabled(true)
                } else {
                    // Request code 13 is handled in onActivityResult, which sets the switch and
                    // flag from the real permission.
                    CoroutineUtils.requestWriteSettings(this@WindowToolActivity, 13)
                }
            } else {
                MemStore.setRotateLockEnabled(false)
            }
        }
        findViewById<SwitchCompat?>(R.id.capture_switch)
            ?.setOnCheckedChangeListener { _, checked ->
                FirebaseRepository.getInstance().getAnalytics()?.logEvent("tool_screenshot", null)
                if (checked) {
                    val permissionHelper = PermissionHelper
                    // With storage already granted, screenshots are enabled directly. Otherwise a
                    // grant enables them and logs success, and a denial unchecks the switch, which
                    // runs this listener again with false and stores false.
                    if (permissionHelper.hasPermission(this@WindowToolActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        MemStore.setScreenShotEnabled(true)
                    } else {
                        permissionHelper.requestStorageWithCandle(
                            this@WindowToolActivity,
                            false,
                            {
                                MemStore.setScreenShotEnabled(true)
                                FirebaseRepository.getInstance().getAnalytics()?.logEvent("tool_screenshot_succ", null)
                            },
                            { findViewById<SwitchCompat?>(R.id.capture_switch)?.setChecked(false) }
                        )
                    }
                } else {
                    MemStore.setScreenShotEnabled(false)
                }
            }


        findViewById<SwitchCompat?>(R.id.recording_switch)
            ?.setOnCheckedChangeListener { _, checked ->
            FirebaseRepository.getInstance().getAnalytics()
                ?.logEvent("tool_recored", null)
            if (checked) {
                val permissionHelper = PermissionHelper
                // Recording needs both storage and record-audio to be enabled without a prompt.
                if (permissionHelper.hasPermission(this@WindowToolActivity, "android.permission.WRITE_EXTERNAL_STORAGE") &&
                    permissionHelper.hasPermission(this@WindowToolActivity, android.Manifest.permission.RECORD_AUDIO)
                ) {
                    MemStore.setRecordEnabled(true)
                } else {
                    // The storage grant enables recording at once and only then asks for audio
                    // with no-op callbacks, so the stored flag stays true whatever the user
                    // answers for audio.
                    val onStorageGranted = object : () -> Unit {
                        override fun invoke() {
                            MemStore.setRecordEnabled(true)
                            FirebaseRepository.getInstance().getAnalytics()?.logEvent("tool_recored_succ", null)
                            PermissionHelper.requestAudioPermission(
                                this@WindowToolActivity,
                                NoOpAction,
                                NoOpAction
                            )
                        }
                    }
                    permissionHelper.requestStorageWithCandle(
                        this@WindowToolActivity,
                        false,
                        onStorageGranted,
                        { findViewById<SwitchCompat?>(R.id.recording_switch)?.setChecked(false) }
                    )
                }
            } else {
                MemStore.setRecordEnabled(false)
            }
        }
        // Each switch shows as on only when its stored flag and its permission both hold. For
        // example, a stored rotate flag of true with canWriteSettings false shows as off. The
        // recording check here looks only at storage, not audio.
        val store = MemStore
        var rotateChecked = store.rotateLockEnabled
        if (rotateChecked) {
            rotateChecked = canWriteSettings()
        }
        findViewById<SwitchCompat?>(R.id.rotate_switch)?.setChecked(rotateChecked)
        var captureChecked = store.screenShotEnabled
        if (captureChecked) {
            captureChecked = ContextCompat.checkSelfPermission(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) == PackageManager.PERMISSION_GRANTED
        }
        findViewById<SwitchCompat?>(R.id.capture_switch)?.setChecked(
            captureChecked
        )
        var recordingChecked = store.recordEnabled
        if (recordingChecked) {
            recordingChecked = ContextCompat.checkSelfPermission(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) == PackageManager.PERMISSION_GRANTED
        }
        findViewById<SwitchCompat?>(R.id.recording_switch)?.setChecked(recordingChecked)
    }

    /**
     * Highlights the tool rows in a guide overlay that is shown every time, since alwaysShow is
     * true; its removal hands over to showFloatWindow.
     */
    fun showRotateGuide() {
        val builder = Builder(this)
        builder.setLabel("showGuideView2")
        builder.alwaysShow(true)
        builder.anchor(window?.decorView)
        builder.setOnGuideChangedListener(object : OnGuideChangedListener {
            override fun onShowed(controller: Controller?) {}

            override fun onRemoved(controller: Controller?) {
                // Chains the guides: closing this one either shows the move-icon guide or adds the
                // bubble.
                this@WindowToolActivity.showFloatWindow()
            }
        })
        val guidePage = GuidePage()
        guidePage.addHighLight(
            findViewById<LinearLayoutCompat?>(R.id.linear_compat),
            HighLight.Shape.RECTANGLE, 0,
            0,
            RelativeGuide(R.layout.layer_frends_for_floatwindow, 80, 100)
        )
        guidePage.setOnLayoutInflatedListener(GuideViewListener())
        builder.addGuidePage(guidePage)
        builder.show()
    }

    /**
     * Shows the move-icon guide on first use; otherwise it adds the bubble window once overlay
     * access is confirmed.
     */
    fun showFloatWindow() {
        GlobalScope.launch(Dispatchers.Main) {
            if (PreferencesKeys.isFirstInFloatWindow()) {
                val activity = this@WindowToolActivity
                activity.findViewById<ImageView?>(R.id.ic_move_icon)?.visibility = View.VISIBLE
                val builder = Builder(activity)
                builder.setLabel("showGuideView")
                builder.alwaysShow(true)
                builder.anchor(activity.window?.decorView)
                builder.setOnGuideChangedListener(ToastListener(activity))
                val guidePage = GuidePage()
                guidePage.addHighLight(activity.findViewById<ImageView>(R.id.ic_move_icon))
                guidePage.setLayoutRes(R.layout.layer_frends_for_text)
                guidePage.setOnLayoutInflatedListener(GuideViewBinder(activity))
                builder.addGuidePage(guidePage)
                builder.show()
            } else {
                findViewById<ImageView?>(R.id.ic_move_icon)?.visibility = View.GONE
                // Without overlay access, the permission screen opens with code 1 and the bubble
                // is not added; onActivityResult continues from there.
                if (!CoroutineUtils.isQuicklySupported(this@WindowToolActivity)) {
                    CoroutineUtils.openFloatPermission(this@WindowToolActivity, 1)
                    return@launch
                }
                floatWindow?.apply {
                    // A parent on floatView means the bubble is already attached, which prevents a
                    // second addView and a second receiver registration.
                    if (windowManager != null && floatView.parent == null) {
                        val intentFilter = IntentFilter()
                        intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED")
                        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS")
                        context.registerReceiver(configReceiver, intentFilter)
                        // receiverRegistered records that configReceiver was registered on the
                        // bubble's context.
                        receiverRegistered = true
                        val displayMetrics = DisplayMetrics()
                        windowManager.defaultDisplay.getMetrics(displayMetrics)
                        val width = viewWidth
                        // Place the bubble near the right edge, slightly below the vertical centre
                        layoutParams.x = ((screenWidth - width).toFloat() - with(AppUtils) { 20f.dpToPixel() }).toInt()
                        // Example: with screenWidth 1080, viewWidth 150 and 20 dp equal to 60 px,
                        // x = 1080 − 150 − 60 = 870. With screenHeight 1920, y = 60 + 960 = 1020.
                        layoutParams.y = (with(AppUtils) { 20f.dpToPixel() } + (screenHeight / 2).toFloat()).toInt()
                        try {
                            // A failed addView is only printed; the bubble then stays off screen
                            // while the receiver stays registered.
                            windowManager?.addView(floatView, layoutParams)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        // launch on Dispatchers.Main dispatches its body for later, so this check runs before the
        // coroutine body above.
        val store = MemStore
        // The key defaults to 1, so the event is logged and the boost flag cleared only when 0 has
        // been stored.
        if (BoosterApp.pref.getInt("isBoostFloatWindow", 1) == 0) {
            FirebaseRepository.getInstance().getAnalytics()?.logEvent("float", null)
            store.setBoostFloatWindow(false)
        }
    }

    fun updateNotificationSwitch() {
        // The switch is on only when vpnConnected is true and the stored choice is not false.
        // Example: with vpnConnected true and the choice null, switchOff is false and the switch
        // is on. With vpnConnected false, switchOff is true whatever the choice.
        val switchOff = if (!vpnConnected) true else !(vpnRunningOverride ?: vpnConnected)
        findViewById<SwitchCompat>(R.id.notification_switch)!!.setChecked(
            !switchOff
        )
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0

        @JvmStatic
        fun startProjection(activity: WindowToolActivity) {
            val controller = ScreenCaptureController.ControllerHolder.INSTANCE
            val saveCallback = RecordingSaveCallback(activity)
            val service = controller.service
            if (service != null) {
                service.recordListener = saveCallback
                if (service.running && !service.recording) {
                    try {
                        service.startRecording()
                        service.mediaRecorder.start()
                        // The flag is set only after both start calls return; an exception leaves
                        // it false.
                        service.recording = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        @JvmStatic
        fun prepareProjection(activity: WindowToolActivity) {
            try {
                ScreenCaptureController.ControllerHolder.INSTANCE.captureFrame(
                    WatermarkCallback(activity)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun openFloatPermission(activity: WindowToolActivity, requestCode: Int) {
            val controller = ScreenCaptureController.ControllerHolder.INSTANCE
            val relyOnActivity = controller.activity
            if (relyOnActivity != null && !relyOnActivity.isDestroyed) {
                activity.cleanTubeHelper?.hide()
                val intent =
                    Intent(activity, FloatWindowsPermissionActivity::class.java).apply {
                        putExtra("requestCode", requestCode)
                    }
                activity.startActivity(intent)
            } else {
                activity.startActivity(Intent(activity, MainActivity::class.java))
            }
        }

        @JvmStatic
        fun saveScreenshot(activity: WindowToolActivity, bitmap: Bitmap) {
            val startDate = MediaHelper.startDate
            val externalStorageState = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == externalStorageState) {
                val file = File(activity.getExternalFilesDir(null)!!.path + "BarcodeBitmap")
                if (!file.exists()) {
                    file.mkdir()
                }
                // File names use the current time in milliseconds plus .jpg, for example
                // 123456789.jpg, so each call writes a new file.
                val sb = StringBuilder()
                sb.append(System.currentTimeMillis())
                sb.append(".jpg")
                val str = sb.toString()
                val file2 = File(file, str)
                try {
                    // The bitmap is scaled by MediaHelper and then written at JPEG quality 100. A
                    // write failure returns early, skipping the gallery insert, the toast and the
                    // scan broadcast.
                    val bitmapMax = MediaHelper.compressBitmap(bitmap)

                    FileOutputStream(file2).use { fileOutputStream ->
                        bitmapMax.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                        fileOutputStream.flush()
                    }
                } catch (e2: FileNotFoundException) {
                    e2.printStackTrace()
                    return
                } catch (e4: IOException) {
                    e4.printStackTrace()
                    return
                }

                try {
                    // insertImage adds the saved file to the MediaStore images collection. If it
                    // fails, the toast and the scan broadcast still happen.
                    MediaStore.Images.Media.insertImage(
                        activity.getContentResolver(), file2.absolutePath,
                        str, null
                    )
                } catch (e3: FileNotFoundException) {
                    e3.printStackTrace()
                }
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, MemStore.context.getString(R.string.screenshot_saved), 0)
                    .show()
                // Asks the media scanner to index the file written above.
                activity.sendBroadcast(
                    Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.fromFile(file2)
                    )
                )
            }
        }
    }

    /**
     * Inflate listener for the rotate guide page; it leaves the inflated view as it is.
     */
    class GuideViewListener : OnLayoutInflatedListener {
        override fun onLayoutInflated(view: View?, controller: Controller?) {}
    }
}
