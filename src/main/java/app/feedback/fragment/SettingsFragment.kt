/*
 * Shows the settings screen, whose rate, share, about, tutorial and device-info rows each get a
 * SettingsClickHandler with its own index from 0 to 4. The screen keeps the notification setting
 * stored in MemStore and VpnManager matched to the flag that ensureChannel returns: when the view
 * is created, that flag fills in a missing stored setting, and on each resume a change in the flag
 * is written to both. The tutorial row is hidden while BoosterManager is connecting or started. A
 * battery-optimization result is logged to analytics, and the view model comes from the hosting
 * activity's store.
 */
package app.feedback.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import app.base.ManagerFragment
import unnamed.SettingsClickHandler
import app.booster.BoosterManager
import app.datasource.MemStore
import app.datasource.ensureChannel
import app.feedback.FeedbackViewModelHolder
import app.firebase.FirebaseRepository
import app.vpn.control.VpnManager
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.launch

class SettingsFragment : ManagerFragment() {
    /**
     * Lives in the activity's ViewModelStore and is built by the factory that manager returns, so
     * other fragments of the same activity receive the same instance.
     */
    private val viewModel by createViewModelLazy(
        FeedbackViewModelHolder::class,
        ActivityStore(this)
    ) { manager }
    /**
     * Cleared in onDestroyView and onStarted so that views from an old layout are never handed
     * back.
     */
    private val viewCache = HashMap<Int, View?>()
    var rootView: View? = null
    private var vpnConnected: Boolean? = null
    /**
     * Starts true, so a first onResume that gets false from ensureChannel counts as a change and
     * writes it to both stores.
     */
    private var vpnActive: Boolean = true

    fun findCachedView(@IdRes id: Int): View? {
        // Kotlin's getOrPut treats a stored null as missing, so a lookup that failed because view
        // was still null is retried on the next call.
        return viewCache.getOrPut(id) { view?.findViewById(id) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the request to ignore battery optimizations
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context == null) return
                val pm = context?.getSystemService(Context.POWER_SERVICE) as? PowerManager
                val isIgnoringBatteryOptimizations =
                    pm?.isIgnoringBatteryOptimizations(context?.packageName) == true
                // Logs state 1 when the app is now exempt from battery optimizations and state 2
                // when it is not.
                if (isIgnoringBatteryOptimizations) {
                    val param = Bundle().apply { putInt("state", 1) }
                    FirebaseRepository.instance.getAnalytics()?.logEvent("setting_battery", param)
                } else {
                    val param = Bundle().apply { putInt("state", 2) }
                    FirebaseRepository.instance.getAnalytics()?.logEvent("setting_battery", param)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
        val bool = ensureChannel(
            requireContext(),
            "sailing service",
            "VPN STATUS"
        )
        // Writes to the stores only when the flag differs from the last check; for example, true
        // at the last check and false now sends false to both.
        if (bool != vpnActive) {
            MemStore.setNotificationEnabled(bool)
            vpnConnected = bool
            vpnActive = bool
            // vpnConnected was set just above, so the true fallback is never used here.
            VpnManager.setNotificationEnabled(vpnConnected ?: true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm = context?.getSystemService(Context.POWER_SERVICE) as? PowerManager
            pm?.isIgnoringBatteryOptimizations(requireContext().packageName)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedView(R.id.view_rate_us) as AppCompatImageView?)?.setOnClickListener(
            SettingsClickHandler(0, this)
        )
        (findCachedView(R.id.view_share) as AppCompatImageView?)?.setOnClickListener(
            SettingsClickHandler(1, this)
        )
        (findCachedView(R.id.view_about_us) as AppCompatImageView?)?.setOnClickListener(
            SettingsClickHandler(2, this)
        )
        (findCachedView(R.id.view_tutorial) as AppCompatImageView?)?.setOnClickListener(
            SettingsClickHandler(3, this)
        )
        // Hides the tutorial button, its icon and its label together while a boost is connecting
        // or running.
        if (BoosterManager.instance.isConnecting() || BoosterManager.instance.isStarted()) {
            (findCachedView(R.id.view_tutorial) as AppCompatImageView?)?.visibility = View.GONE
            (findCachedView(R.id.iv_tutorial) as AppCompatImageView?)?.visibility = View.GONE
            (findCachedView(R.id.tv_tutorial) as TextView?)?.visibility = View.GONE
        } else {
            (findCachedView(R.id.view_tutorial) as AppCompatImageView?)?.visibility = View.VISIBLE
            (findCachedView(R.id.iv_tutorial) as AppCompatImageView?)?.visibility = View.VISIBLE
            (findCachedView(R.id.tv_tutorial) as TextView?)?.visibility = View.VISIBLE
        }
        // Runs in the view model's scope, which follows the activity and not this view.
        viewModel.viewModelScope.launch {
            vpnActive = ensureChannel(
                requireContext(),
                "sailing service",
                "VPN STATUS"
            )
            // A stored setting takes precedence; only when MemStore has none is the channel flag
            // written back to MemStore and VpnManager.
            vpnConnected = MemStore.notificationSetting
            if (vpnConnected == null) {
                vpnConnected = vpnActive
                MemStore.setNotificationEnabled(vpnActive)
                VpnManager.setNotificationEnabled(vpnConnected ?: true)
            }
        }
        (findCachedView(R.id.view_device_info) as AppCompatImageView?)?.setOnClickListener(
            SettingsClickHandler(4, this)
        )
        // Logged once for each view creation, with no parameters.
        FirebaseRepository.instance.getAnalytics()?.logEvent("setting", null)
    }

    override fun onStarted() {
        // Drops cached views when ManagerFragment reports a start, so later lookups call
        // findViewById again.
        viewCache.clear()
    }

    // Supplies the hosting activity's ViewModelStore so the view model is shared with the activity
    class ActivityStore(private val fragment: Fragment) : () -> ViewModelStore {
        /**
         * Resolved only when the view model is first accessed, which must happen while the
         * fragment is attached, because requireActivity throws otherwise.
         */
        override fun invoke() = fragment.requireActivity().viewModelStore
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
