/*
 * Shows one dialog fragment that can render any of fifteen message kinds, chosen by the integer
 * type field and drawn from two layouts. Callers set type, the two callbacks and, for type 15,
 * customContent before showing it; the companion helpers do this for types 10 to 12 after closing
 * other dialogs of this class by tag. onCreateView picks the layout, onViewCreated fills the
 * title, icon, body and button labels and wires click handlers, and onResume sizes the window and
 * sets whether it can be cancelled. The click handlers dismiss the dialog, run a callback, call
 * into a view model and often log an analytics event. Only type survives recreation, through the
 * saved state bundle, and most type lookups throw IllegalArgumentException for a value outside 1
 * to 15.
 */
package app.dialog.stylish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.base.BaseDialogFragment
import app.config.writer.PubgTool
import app.datasource.MemStore
import app.disconnect.DisconnectViewModel
import app.firebase.FirebaseRepository
import app.flows.update.ProtoFlows
import app.home.HomeViewModel
import app.region.viewmodel.RegionViewModel
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

/**
 * 统一弹窗
 */
class StylishDialog : BaseDialogFragment() {

    /**
     * Holds the type codes 1 to 15 and the show helpers; the helpers set type to the literals 10,
     * 11 and 12, which equal TYPE10 to TYPE12.
     */
    companion object {
        private val TAG = StylishDialog::class.java.simpleName

        /**
         * 网络异常，停止加速
         */
        private const val TYPE1 = 1

        /**
         * 停止加速
         */
        private const val TYPE2 = 2

        /**
         * 版本号更新
         */
        private const val TYPE3 = 3

        /**
         * 版本号要求
         */
        private const val TYPE4 = 4

        /**
         * 启动加速服务连接失败
         */
        private const val TYPE5 = 5

        /**
         * VPN 关闭
         */
        private const val TYPE6 = 6

        /**
         * 切换区服
         */
        private const val TYPE7 = 7

        /**
         * VPN 权限
         */
        private const val TYPE8 = 8

        /**
         * VPN 被撤销
         */
        private const val TYPE9 = 9

        /**
         * 需要授权
         */
        private const val TYPE10 = 10

        /**
         * 保存成功
         */
        private const val TYPE11 = 11

        /**
         * 保存失败
         */
        private const val TYPE12 = 12

        /**
         * 打开通知提示
         */
        private const val TYPE13 = 13

        /**
         * 后台运行
         */
        private const val TYPE14 = 14

        /**
         * 悬浮窗口
         */
        private const val TYPE15 = 15

        /**
         * 需要授权
         */
        fun showAuthorization(
            fragmentManager: FragmentManager,
            primaryCallback: (() -> Unit)?,
            secondaryCallback: (() -> Unit)?,
            tag: String = "StylishDialog10"
        ) {
            // Closes every other tagged StylishDialog first; if one with this same tag is already
            // added, nothing new is shown, so repeated calls do not stack copies.
            val isShowing = dismissOtherDialogs(fragmentManager, tag)
            if (!isShowing) {
                val dialogFragment = StylishDialog().apply {
                    // Type 10 uses the authorization layout with two buttons and the close icon:
                    // the first button and the close icon run secondaryCallback, and the second
                    // button runs primaryCallback.
                    type = 10
                    this.secondaryCallback = secondaryCallback
                    this.primaryCallback = primaryCallback
                }
                // The tag given here is what dismissOtherDialogs looks up later, and that lookup
                // only covers the names StylishDialog1 to StylishDialog13.
                dialogFragment.showDialog(fragmentManager, tag)
            }
        }

        /**
         * 保存成功
         */
        fun showSaveSuccess(
            fragmentManager: FragmentManager,
            primaryCallback: (() -> Unit)?,
            secondaryCallback: (() -> Unit)?,
            tag: String = "StylishDialog11"
        ) {
            val isShowing = dismissOtherDialogs(fragmentManager, tag)
            if (!isShowing) {
                val dialogFragment = StylishDialog().apply {
                    // Type 11 shows one button; that button runs primaryCallback, and the close
                    // icon runs no callback and only logs.
                    type = 11
                    // The secondaryCallback argument is ignored and never stored.
                    this.secondaryCallback = null
                    this.primaryCallback = primaryCallback
                }
                dialogFragment.showDialog(fragmentManager, tag)
            }
        }

        /**
         * 保存失败
         */
        fun showSaveFailed(
            fragmentManager: FragmentManager,
            primaryCallback: (() -> Unit)?,
            secondaryCallback: (() -> Unit)?,
            tag: String = "StylishDialog12"
        ) {
            val isShowing = dismissOtherDialogs(fragmentManager, tag)
            if (!isShowing) {
                val dialogFragment = StylishDialog().apply {
                    // Type 12 uses the authorization layout with a single OK button that gets the
                    // ic_dialog_button_ok2 background; the close icon runs no callback.
                    type = 12
                    this.secondaryCallback = null
                    this.primaryCallback = primaryCallback
                }
                dialogFragment.showDialog(fragmentManager, tag)
            }
        }

        /**
         * Dismisses the other shown stylish dialogs.
         *
         * @param tag dialog tag
         * @return true, dialog with this tag is showing, false, it is not
         */
        fun dismissOtherDialogs(fragmentManager: FragmentManager, tag: String): Boolean {
            var isShowing = false
            // i runs from 0 to 12, so only tags StylishDialog1 through StylishDialog13 are
            // checked. For example, with tag StylishDialog11, an added StylishDialog10 is
            // dismissed and an added StylishDialog11 makes the result true.
            for (i in 0 until 13) {
                val dialog = fragmentManager.findFragmentByTag("StylishDialog${i + 1}")
                // Fragments that are found but not added are ignored: they neither count as
                // showing nor get dismissed.
                if (dialog is StylishDialog && dialog.isAdded) {
                    if (tag == "StylishDialog${i + 1}") {
                        // The matching dialog is left open so the caller can skip creating a
                        // duplicate.
                        isShowing = true
                    } else {
                        dialog.dismiss()
                    }
                }
            }
            return isShowing
        }
    }

    /**
     * Selects the layout, texts, icon, buttons and click behaviour. It must be set to 1 to 15
     * before onViewCreated runs on a fresh dialog; 0 or any other value makes the title lookup
     * throw there. It is saved and restored under SAVED_KEY_TYPE.
     */
    var type: Int = 0

    /**
     * Both callbacks live only in memory and are not put in the bundle. After the system recreates
     * the fragment they are null, and each ?.invoke call then does nothing.
     */
    var secondaryCallback: (() -> Unit)? = null
    var primaryCallback: (() -> Unit)? = null
    /**
     * Shared with the host activity through activityViewModels using the factory named manager; it
     * is read only by type 7's second button.
     */
    private val regionViewModel: RegionViewModel by activityViewModels { manager }
    private val vpnViewModel: DisconnectViewModel by activityViewModels { manager }

    /**
     * Body text used only by type 15. Like the callbacks it is not saved, so after recreation it
     * is back to its initial value.
     */
    var customContent: String = ""

    @DimenRes
    private fun getDialogWidth() = R.dimen.stylish_dialog_width

    /**
     * Types 2, 4 and 15 make the dialog non-cancelable, so a back press or an outside tap does not
     * close it. Type 4 also hides the close icon, and its only button does not dismiss.
     */
    private fun getCancelable(): Boolean = when (type) {
        TYPE1, TYPE3, TYPE5, TYPE6, TYPE7, TYPE8, TYPE9, TYPE10, TYPE11, TYPE12, TYPE13, TYPE14 -> true
        TYPE2, TYPE4, TYPE15 -> false
        else -> throw IllegalArgumentException("not type=$type's realCancelable found")
    }

    @DrawableRes
    private fun getIconRes() = when (type) {
        TYPE1 -> R.mipmap.bg_network_unavailable
        TYPE2 -> R.mipmap.bg_stop_boost
        TYPE3 -> R.mipmap.bg_version_update
        TYPE4 -> R.mipmap.bg_upgrade_required
        TYPE5, TYPE6, TYPE9 -> R.mipmap.bg_connection_fail
        TYPE7 -> R.mipmap.bg_switch_server
        TYPE8 -> R.mipmap.bg_vpn_permission
        TYPE10, TYPE11, TYPE12, TYPE15 -> -1
        TYPE13 -> R.mipmap.dialog_notiflcation_bg
        TYPE14 -> R.mipmap.bg_runbackound
        else -> throw IllegalArgumentException("not type=$type's title found")
    }

    /**
     * Supplies upgradeInfo for types 3 and 4, the selected game name for type 9, openUpgrade for
     * types 3 and 4, and handleVpnDown for type 6.
     */
    private val dialogViewModel: HomeViewModel by activityViewModels { manager }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is cleared on every call, so the null check below always passes and a fresh
        // view is inflated each time the view is created.
        rootView = null
        // A recreated fragment starts with the field's default of 0, so the saved type is read
        // back before the layout is chosen.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("SAVED_KEY_TYPE", 0)
        }

        if (rootView == null) {
            // Types 10, 11, 12 and 15 get the authorization layout; every other value, including
            // 0, gets the home layout.
            when (type) {
                TYPE15 -> {
                    rootView = inflater.inflate(R.layout.dialog_authorization_stylish, container, false)
                }
                TYPE10, TYPE11, TYPE12
                -> {
                    rootView = inflater.inflate(R.layout.dialog_authorization_stylish, container, false)
                }
                else -> {
                    rootView = inflater.inflate(R.layout.dialog_home_stylish, container, false)
                }
            }

        }
        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only type is stored; onCreateView and onViewCreated both read it back from the bundle.
        outState.putInt("SAVED_KEY_TYPE", type)
    }

    override fun onResume() {
        super.onResume()
        // The dimension resource is read through MemStore.context and truncated to whole pixels.
        val dialogWidth = MemStore.context.resources.getDimension(getDialogWidth()).toInt()
        // Width is fixed and height wraps the content. This runs on every resume, after the dialog
        // window exists, and 0.88 dims most of what lies behind it.
        dialog?.window?.setLayout(dialogWidth, LayoutParams.WRAP_CONTENT)
        dialog?.window?.setDimAmount(0.88f)
        dialog?.setCancelable(getCancelable())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the type for this pass too, so the check below sees the saved value.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("SAVED_KEY_TYPE", 0)
        }
        // A restored dialog whose saved type is 0 never had a type set. It is dismissed instead of
        // being filled, which keeps it away from the throwing branches below.
        if (savedInstanceState != null && type == 0) {// for: 意外复原的时候
            if (isAdded) {
                dismiss()
            }
        } else {
            // Every view lookup goes through rootView with safe calls, so an id missing from the
            // chosen layout just skips that step.
            val iconImageView = rootView?.findViewById<AppCompatImageView>(R.id.iv_dialog_title)
            rootView?.findViewById<TextView>(R.id.tv_dialog_title)?.apply {
                // Titles come from string resources through the fragment context; a null context
                // leaves the text null.
                text = when (type) {
                    TYPE1 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_no_network_title)?.toString()
                    }
                    TYPE2 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_stop_boost_title)?.toString()
                    }
                    TYPE3 -> {
                        (dialogViewModel.upgradeInfo?.title
                            ?: this@StylishDialog.context?.getText(R.string.dialog_version_update_title)?.toString())
                    }
                    TYPE4 -> {
                        (dialogViewModel.upgradeInfo?.title
                            ?: this@StylishDialog.context?.getText(R.string.dialog_version_update_forced_title)?.toString())
                    }
                    TYPE5 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_connection_failed_title)?.toString()
                    }
                    TYPE6 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_connection_vpn_down_title)?.toString()
                    }
                    TYPE7 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_switch_server_title)?.toString()
                    }
                    TYPE8 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_vpn_permission_title)?.toString()
                    }
                    TYPE9 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_vpn_revoke_title)?.toString()
                    }
                    TYPE10 -> {
                        this@StylishDialog.context?.getText(R.string.permission_necessary)?.toString()
                    }
                    TYPE11 -> {
                        this@StylishDialog.context?.getText(R.string.save_suc)?.toString()
                    }
                    TYPE12 -> {
                        this@StylishDialog.context?.getText(R.string.save_fai)?.toString()
                    }
                    TYPE13 -> {
                        this@StylishDialog.context?.getText(R.string.turn_on_notification)?.toString()
                    }
                    TYPE14 -> {
                        this@StylishDialog.context?.getText(R.string.run_background)?.toString()
                    }
                    TYPE15 -> {
                        this@StylishDialog.context?.getText(R.string.floating_window)?.toString()
                    }
                    else -> throw IllegalArgumentException("not type=$type's title found")
                }
            }

            // getIconRes is evaluated twice. For the -1 types, setImageDrawable(null) clears
            // whatever image the layout declared.
            if (getIconRes() != -1) {
                iconImageView?.setImageResource(getIconRes())
            } else {
                iconImageView?.setImageDrawable(null)
            }

            rootView?.findViewById<TextView>(R.id.tv_dialog_content)?.apply {
                text = when (type) {
                    TYPE1 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_no_network_content)?.toString()
                    }
                    TYPE2 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_stop_boost_content)?.toString()
                    }
                    TYPE3 -> {
                        // Type 3 joins the upgrade notes with a blank line between them, so [a, b]
                        // becomes a, blank line, b. An empty list yields an empty body rather than
                        // the fallback, because only null falls back.
                        dialogViewModel.upgradeInfo?.content?.joinToString(separator = "\n\n", transform = { content -> return@joinToString content })
                            ?: this@StylishDialog.context?.getText(R.string.dialog_version_update_content)?.toString()
                    }
                    TYPE4 -> {
                        // Type 4 puts a bullet before each note, so [a, b] becomes • a, blank
                        // line, • b; the fallback again applies only to null.
                        dialogViewModel.upgradeInfo?.content?.joinToString(separator = "\n\n", transform = { content -> return@joinToString "• $content" })
                            ?: this@StylishDialog.context?.getText(R.string.dialog_version_update_forced_content)?.toString()
                    }
                    TYPE5 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_connection_failed_content)?.toString()
                    }
                    TYPE6 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_connection_vpn_down_content)?.toString()
                    }
                    TYPE7 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_switch_server_content)?.toString()
                    }
                    TYPE8 -> {
                        this@StylishDialog.context?.getText(R.string.dialog_vpn_permission_content)?.toString()
                    }
                    TYPE9 -> {
                        // Formats the revoke text with the selected game's name, or with an empty
                        // argument when no game is selected.
                        this@StylishDialog.context?.resources?.getString(R.string.dialog_vpn_revoke_content, dialogViewModel.selectedGame.value?.name ?: "")
                    }
                    TYPE10 -> {
                        this@StylishDialog.context?.getText(R.string.authorization_info)?.toString()
                    }
                    TYPE11 -> {
                        this@StylishDialog.context?.getText(R.string.save_suc_info)?.toString()
                    }
                    TYPE12 -> {
                        this@StylishDialog.context?.getText(R.string.save_fai_info)?.toString()
                    }
                    TYPE13 -> {
                        this@StylishDialog.context?.getText(R.string.notification_turn_on_description)?.toString()
                    }
                    TYPE14 -> {
                        this@StylishDialog.context?.getText(R.string.run_background_info)?.toString()
                    }
                    TYPE15 -> {
                        // Shown exactly as the caller set it.
                        customContent
                    }
                    else -> throw IllegalArgumentException("not type=$type's content found")
                }
                // The upgrade note lists are aligned to the start; every other body is centred.
                gravity = if (type == TYPE3 || type == TYPE4) {
                    Gravity.START
                } else {
                    Gravity.CENTER
                }
            }
            rootView?.findViewById<TextView>(R.id.tv_got_it)?.apply {
                // Label of the first button for each type. getText runs on the chosen resource id,
                // and a missing context leaves the label null.
                text = this@StylishDialog.context?.getText(when (type) {
                    TYPE1 -> R.string.dialog_no_network_got_it
                    TYPE2 -> R.string.dialog_stop_boost_got_it
                    TYPE3 -> R.string.dialog_version_update_got_it_left
                    TYPE4 -> R.string.dialog_version_update_forced_got_it
                    TYPE5 -> R.string.dialog_connection_failed_got_it_right
                    TYPE6 -> R.string.dialog_connection_vpn_down_got_it
                    // Types 7 and 10 share the switch-server labels on both buttons.
                    TYPE7, TYPE10 -> R.string.dialog_switch_server_got_it_left
                    TYPE8 -> R.string.dialog_vpn_permission_got_it
                    TYPE9 -> R.string.dialog_vpn_revoke_got_it
                    TYPE11, TYPE12 -> R.string.ok
                    TYPE13 -> R.string.open_now
                    TYPE14 -> R.string.allow
                    TYPE15 -> R.string.allow
                    else -> throw IllegalArgumentException("not type=$type's button found")
                })
            }
            // The visibility step below shows this button only for types 3, 7 and 10; any type not
            // listed here gets dialog_default_text.
            rootView?.findViewById<TextView>(R.id.tv_got_it2)?.apply {
                text = this@StylishDialog.context?.getText(when (type) {
                    TYPE3 -> R.string.dialog_version_update_got_it_right
                    TYPE5 -> R.string.dialog_connection_failed_got_it_right
                    TYPE7, TYPE10 -> R.string.dialog_switch_server_got_it_right
                    TYPE11, TYPE12 -> R.string.ok
                    else -> R.string.dialog_default_text
                })
            }
            // Every type must fall into one of these three groups, or showing it throws.
            // s_button_start is visible only in the two-button group.
            when (type) {
                TYPE3, TYPE7, TYPE10 -> {// 两个按钮
                    rootView?.findViewById<View>(R.id.s_button_start)?.isGone = false
                    rootView?.findViewById<TextView>(R.id.tv_got_it)?.isGone = false
                    rootView?.findViewById<TextView>(R.id.tv_got_it2)?.isGone = false
                }
                TYPE1, TYPE2, TYPE4, TYPE6, TYPE8, TYPE9, TYPE11, TYPE13, TYPE14 -> {// 普普通通按钮
                    rootView?.findViewById<View>(R.id.s_button_start)?.isGone = true
                    rootView?.findViewById<TextView>(R.id.tv_got_it)?.isGone = false
                    rootView?.findViewById<TextView>(R.id.tv_got_it2)?.isGone = true
                }
                // Single-button types 5, 12 and 15 also swap the button background to
                // ic_dialog_button_ok2; type 11 keeps the default background.
                TYPE5, TYPE12, TYPE15 -> {// OK, ok
                    rootView?.findViewById<View>(R.id.s_button_start)?.isGone = true
                    rootView?.findViewById<TextView>(R.id.tv_got_it)?.apply {
                        isGone = false
                        setBackgroundResource(R.mipmap.ic_dialog_button_ok2)
                    }
                    rootView?.findViewById<TextView>(R.id.tv_got_it2)?.isGone = true
                }
                else -> throw IllegalArgumentException("not type=$type's found in the show needed buttons")
            }
            // First-button actions. Most branches call dismiss, guarded by isAdded, before running
            // a callback, so the callback runs after the dismiss request. Any type not listed
            // throws when tapped.
            rootView?.findViewById<TextView>(R.id.tv_got_it)?.setOnClickListener {
                when (type) {
                    // For type 3 this button only closes the dialog; the update action is on the
                    // second button.
                    TYPE3 -> {
                        if (isAdded) {
                            dismiss()
                        }
                    }
                    TYPE4 -> {
                        // Type 4 opens the upgrade and never dismisses, so the dialog stays up
                        // after the tap.
                        dialogViewModel.openUpgrade(requireContext())
                    }
                    TYPE2 -> {
                        // Type 2 runs its callback before dismissing, unlike the other callback
                        // branches.
                        primaryCallback?.invoke()
                        if (isAdded) {
                            dismiss()
                        }
                    }
                    TYPE1 -> {
                        if (isAdded) {
                            dismiss()
                        }
                    }
                    TYPE8 -> {
                        if (isAdded) {
                            dismiss()
                        }
                    }
                    TYPE10 -> {// 授权
                        if (isAdded) {
                            dismiss()
                        }
                        // Type 10 logs gfx_permis_pop with source 2 here, source 1 from the second
                        // button and source 3 from the close icon, so source records which control
                        // was used.
                        secondaryCallback?.invoke()

                        Bundle().apply {
                            putInt("source", 2)
                            FirebaseRepository.instance.getAnalytics()?.logEvent("gfx_permis_pop", this)
                        }
                    }
                    TYPE11 -> {// 保存成功
                        if (isAdded) {
                            dismiss()
                        }
                        primaryCallback?.invoke()
                        Bundle().apply {
                            // PubgTool.requestCount is logged as from. Type 11 logs the same event
                            // with no source from every control.
                            putInt("from", PubgTool.requestCount)
                            FirebaseRepository.instance.getAnalytics()?.logEvent("gfx_savesuc_pop", this)
                        }
                    }
                    TYPE12, TYPE13,TYPE14 -> {// 保存失败/引导授权打开通知/引导开启永久允许
                        if (isAdded) {
                            dismiss()
                        }
                        primaryCallback?.invoke()
                        // Types 12, 13 and 14 each log their own event with source 1 here; the
                        // close icon logs source 3 for the same events.
                        if (type == TYPE12){
                            Bundle().apply {
                                putInt("source", 1)
                                putInt("from", PubgTool.requestCount)
                                FirebaseRepository.instance.getAnalytics()?.logEvent("gfx_savefail_pop", this)
                            }
                        }else if (type == TYPE13){
                            Bundle().apply {
                                putInt("source", 1)
                                FirebaseRepository.instance.getAnalytics()?.logEvent("setting_notice_pop", this)
                            }
                        }else if (type == TYPE14){
                            Bundle().apply {
                                putInt("source", 1)
                                FirebaseRepository.instance.getAnalytics()?.logEvent("setting_battery_pop", this)
                            }
                        }
                    }
                    TYPE15 -> {// 悬浮窗口
                        if (isAdded) {
                            dismiss()
                        }
                        // Type 15 runs primaryCallback from its button and secondaryCallback from
                        // the close icon.
                        primaryCallback?.invoke()
                    }
                    TYPE5 -> {
                        if (isAdded) {
                            dismiss()
                        }
                        // Type 5 runs secondaryCallback after dismissing; its second-button branch
                        // does the same.
                        secondaryCallback?.invoke()
                    }
                    TYPE6 -> {
                        // Type 6 calls handleVpnDown before dismissing.
                        dialogViewModel.handleVpnDown()
                        if (isAdded) {
                            dismiss()
                        }
                    }
                    TYPE9 -> {
                        if (isAdded) {
                            dismiss()
                        }
                    }
                    TYPE7 -> {
                        if (isAdded) {
                            dismiss()
                        }
                    }
                    else -> throw IllegalArgumentException("not type=$type's action found")
                }
            }
            // Second-button actions. Any type not listed throws when tapped.
            rootView?.findViewById<TextView>(R.id.tv_got_it2)?.setOnClickListener {
                when (type) {
                    TYPE3 -> {
                        // Type 3 opens the upgrade here without dismissing.
                        dialogViewModel.openUpgrade(requireContext())
                    }
                    TYPE5 -> {
                        if (isAdded) {
                            dismiss()
                        }
                        secondaryCallback?.invoke()
                    }
                    TYPE7 -> {
                        if (isAdded) {
                            dismiss()
                        }
                        regionViewModel.apply {
                            // Type 7 saves pendingRegion when it is set, then finishes the host
                            // activity with RESULT_OK and an Intent whose action is change_server.
                            pendingRegion?.let(ProtoFlows::saveRegion)
                            activity?.setResult(Activity.RESULT_OK, Intent("change_server"))
                            activity?.finish()
                        }
                    }
                    TYPE10, TYPE11, TYPE12 -> {
                        if (isAdded) {
                            dismiss()
                        }
                        primaryCallback?.invoke()
                        // The callback runs first, then the event for the type is logged; types 10
                        // and 12 log source 1.
                        when (type) {
                            TYPE10 -> {// 权限弹窗
                                Bundle().apply {
                                    putInt("source", 1)
                                    FirebaseRepository.instance.getAnalytics()?.logEvent("gfx_permis_pop", this)
                                }
                            }
                            TYPE11 -> {// 保存成功
                                Bundle().apply {
                                    putInt("from", PubgTool.requestCount)
                                    FirebaseRepository.instance.getAnalytics()?.logEvent("gfx_savesuc_pop", this)
                                }
                            }
                            TYPE12 -> {// 保存失败
                                Bundle().apply {
                                    putInt("source", 1)
                                    putInt("from", PubgTool.requestCount)
                                    FirebaseRepository.instance.getAnalytics()?.logEvent("gfx_savefail_pop", this)
                                }
                            }
                            else -> {
                                // NOOP
                            }
                        }
                    }
                    else -> throw IllegalArgumentException("not type=$type's action2 found")
                }
            }
            // The close icon always dismisses first, then runs the callback or event for the type;
            // unlike the buttons, unlisted types do nothing here instead of throwing.
            rootView?.findViewById<AppCompatImageView>(R.id.iv_dialog_close)?.setOnClickListener {
                if (isAdded) {
                    dismiss()
                }
                when (type) {
                    TYPE10 -> {// 权限弹窗
                        secondaryCallback?.invoke()
                        Bundle().apply {
                            putInt("source", 3)
                            FirebaseRepository.instance.getAnalytics()?.logEvent("gfx_permis_pop", this)
                        }
                    }
                    TYPE11 -> {// 保存成功
                        Bundle().apply {
                            putInt("from", PubgTool.requestCount)
                            FirebaseRepository.instance.getAnalytics()?.logEvent("gfx_savesuc_pop", this)
                        }
                    }
                    TYPE12 -> {// 保存失败
                        Bundle().apply {
                            putInt("source", 3)
                            putInt("from", PubgTool.requestCount)
                            FirebaseRepository.instance.getAnalytics()?.logEvent("gfx_savefail_pop", this)
                        }
                    }
                    TYPE13 -> {// 引导授权打开通知
                        Bundle().apply {
                            putInt("source", 3)
                            FirebaseRepository.instance.getAnalytics()?.logEvent("setting_notice_pop", this)
                        }
                    }
                    TYPE14 -> {// 引导开启永久允许
                        Bundle().apply {
                            putInt("source", 3)
                            FirebaseRepository.instance.getAnalytics()?.logEvent("setting_battery_pop", this)
                        }
                    }
                    TYPE15 -> {// 悬浮窗口
                        secondaryCallback?.invoke()
                    }
                    else -> {
                        // NOOP
                    }
                }
            }
            // Hidden only for type 4, which, together with being non-cancelable, leaves the
            // upgrade button as its only control.
            rootView?.findViewById<AppCompatImageView>(R.id.iv_dialog_close)?.isVisible = type != TYPE4
        }
    }

    /**
     * Left empty, so showing the dialog adds no behaviour here.
     */
    override fun onShown() {
        // NOOP
    }

    /**
     * Adds nothing to the default start; window sizing and cancelability are set in onResume.
     */
    override fun onStart() {
        super.onStart()
    }
}
