/*
 * Shows the whitelist screen and wires up a back button, the hardware back key, a letter side bar
 * and an observer of the recommended apps flow. Both back paths call reportWhitelistSave before
 * finishing the activity, so whitelisted apps are logged at most once, as long as the MemStore
 * counter stays set. The apps list is state shared across classes: LetterScrollListener reads it
 * to find scroll targets, and reportWhitelistSave filters it. The view model belongs to the host
 * activity and is built by the manager factory.
 */
package app.feedback.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.base.ManagerFragment
import app.datasource.MemStore
import app.firebase.FirebaseRepository
import app.flows.update.ProtoFlows
import com.miderex.gamebooster.datasource.proto.AppProto
import app.library.adapter.GridSpacingDecoration
import app.feedback.WhitelistViewModel
import app.feedback.pictures.WhitelistAdapter
import com.miderex.gamebooster.widget.SideBar
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.launch

class CleanWhitelistFragment : ManagerFragment() {

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Scoped to the activity, so the same instance is shared with anything else in that activity
     * that asks for WhitelistViewModel with this factory.
     */
    val viewModel: WhitelistViewModel? by activityViewModels<WhitelistViewModel> {
        manager
    }

    private lateinit var rootView: View
    var adapter: WhitelistAdapter? = null
    var presenter: GridSpacingDecoration? = null
    var apps: MutableList<AppProto> = mutableListOf()

    /**
     * Logs one whitelist_save event for each app whose inWhitelist flag is set, then sets the
     * MemStore counter to 1. If no app is whitelisted, the counter stays at 0 and a later exit can
     * still report. For example, leaving with three whitelisted apps logs three events and blocks
     * any further reports.
     */
    fun reportWhitelistSave() {
        viewModel?.viewModelScope?.launch {
            // Reported only once
            if (MemStore.getWhiteReportCount() < 1) {
                val list = apps.filter {
                    it.inWhitelist
                }
                if (list.size > 0) {
                    list.forEach {
                        val name = it.name
                        val packageName = it.packageName
                        FirebaseRepository.instance.getAnalytics()?.logEvent("whitelist_save",
                            Bundle().apply {
                                putString("name", name)
                                putString("packageName", packageName)
                            })
                    }
                    MemStore.setWhiteReportCount(1)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_clean_whitelist, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Making the root view focusable in touch mode and focused lets it receive the key events
        // handled below.
        view?.apply {
            isFocusableInTouchMode = true
        }?.requestFocus()
        // Acting only on ACTION_UP means one back press reports and finishes once rather than on
        // both down and up; any other key returns false and is passed on.
        view?.setOnKeyListener { _, keyCode, event ->
            when {
                event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK -> {
                    reportWhitelistSave()
                    activity?.finish()
                    true
                }
                else -> false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<AppCompatImageView?>(R.id.iv_back)?.setOnClickListener(BackClickListener(this))
        // A top margin in pixels, passed to LetterScrollListener so the scroll lands the picked
        // item offset by this amount from the top.
        val offsetDY = MemStore.context.resources.getDimension(R.dimen.clean_whitelist_margin_top)
        view.findViewById<SideBar?>(R.id.sb_letter)?.letterChangedListener = LetterScrollListener(this, offsetDY)
        // The !! throws if the layout has no indicator text view.
        view.findViewById<SideBar?>(R.id.sb_letter)?.setTextView(view.findViewById<TextView>(R.id.tv_side_bar_indicator)!!)
        (ProtoFlows.recommendedAppsFlow.asLiveData()).observe(viewLifecycleOwner, WhitelistObserver(this))
        FirebaseRepository.instance.getAnalytics()?.logEvent("setting_whitelist", null)
    }
}
