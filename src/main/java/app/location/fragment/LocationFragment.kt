package app.location.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ManagerFragment
import app.datasource.MemStore
import app.feedback.fragment.LoadingFragment
import app.firebase.FirebaseRepository
import app.flows.update.ProtoFlows
import app.location.adapter.ServerAdapter
import app.region.viewmodel.RegionViewModel
import app.base.BaseActivity
import app.datasource.setPing
import app.util.WebUtils
import app.vpn.control.VpnManager
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import com.miderex.sdk.exposed.model.Server
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Shows the region list and re-pings regions whose cached ping looks stale, then fills or updates
 * the RecyclerView with the results. The region choice itself goes through the activity-scoped
 * RegionViewModel.
 */
class LocationFragment : ManagerFragment() {

    /**
     * Set back to false by pingServiceList only when both ping loops finish inside the 10-second
     * timeout.
     */
    val isPingInProgress = AtomicBoolean(false)
    /**
     * Scoped to the activity, so this fragment shares the same selection and loading state with
     * other fragments of that activity.
     */
    val viewModel: RegionViewModel by activityViewModels { (requireActivity() as BaseActivity).viewModelFactory() }
    private var rootView: View? = null
    var regionAdapter: ServerAdapter? = null
    /**
     * A reference to this fragment, set in onViewCreated and passed with !! to ServerAdapter, so
     * it must not be read before the view exists.
     */
    private var fragment: LocationFragment? = null
    var regions: List<RegionItemProto>? = null
    val logTag: String = javaClass.simpleName
    private var loadingDialog: LoadingFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_location, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fragment = this

        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        view.findViewById<RecyclerView>(R.id.rv_regions)?.setNestedScrollingEnabled(false)
        view.findViewById<ConstraintLayout>(R.id.tall_jack)?.setOnClickListener {
            WebUtils.openUrl(
                requireContext(),
                "https://docs.google.com/forms/d/e/FORM_ID/viewform"
            )
            // The event is only logged when the analytics instance is non-null.
            FirebaseRepository.getInstance().analytics?.logEvent("server_survey", null)
        }
        view.findViewById<LinearLayoutCompat>(R.id.auto_service_layout)?.setOnClickListener {
            // Type 2 regions, or type 3 regions marked as recommended
            val recommendedRegion = regionAdapter?.servers?.firstOrNull { item ->
                item.type == 2 || (item.type == 3 && item.recommended)
            }
            // Nothing happens when the adapter does not exist yet or no item matches. Otherwise
            // the default region is copied with only cid, vid and abbreviation replaced.
            if (recommendedRegion != null) {
                viewModel.selectRegion(
                    MemStore.defaultRegion.toBuilder()
                        .setCid(recommendedRegion.cid)
                        .setVid(recommendedRegion.vid)
                        .setAbbreviation(recommendedRegion.abbreviation)
                        .build()
                )
            }
        }

        // Created once per view and reused by every pingServiceList call.
        loadingDialog = LoadingFragment().apply {
            this.setLoadingText(this@LocationFragment.getString(R.string.please_wait))
            this.dialog?.setCancelable(true)
        }

        // All three observers are bound to viewLifecycleOwner, so they stop when the view is
        // destroyed even though the fragment may live on.
        ProtoFlows.regionItemsFlow.asLiveData().observe(viewLifecycleOwner, RegionListObserver(this))
        ProtoFlows.regionItemFlow.asLiveData().observe(viewLifecycleOwner, SelectedRegionObserver(this))
        viewModel.loadingState.observe(viewLifecycleOwner, RefreshObserver(this))
    }

    /**
     * Pings regions in the background with a 10-second limit, writes each result into a copy of
     * the list and the ping cache, then builds or diffs the adapter on the main thread. The call
     * returns at once, before any ping finishes.
     */
    fun pingServiceList(list: List<RegionItemProto>) {
        // The dialog is shown only while the activity is not finishing and the dialog is not being
        // removed or detached.
        if (!requireActivity().isFinishing &&
            loadingDialog != null &&
            !loadingDialog!!.isRemoving &&
            !loadingDialog!!.isDetached
        ) {
            loadingDialog!!.showDialog(childFragmentManager, LoadingFragment.TAG)
        }

        // A copy lets results replace entries by index without changing the caller's list.
        val regionsMutable = list.toMutableList()
        // Keyed by list index, with entries only for regions that were actually pinged.
        val deferredForPing = HashMap<Int, Deferred<Int?>>()

        val coroutineScope = GlobalScope

        // Waits 10 seconds, the same length as the ping timeout, and then clears the view model's
        // dialogShown flag.
        suspend fun stopPing() {
            delay(10 * 1000)
            viewModel.dialogShown.getAndSet(false)
        }

        try {
           try {
               coroutineScope.launch(Dispatchers.Default) {
                   // If the timeout hits, the block is cancelled and returns null. Entries not
                   // reached yet keep the ping they came in with.
                   withTimeoutOrNull(10 * 1000) {
                       // Ping only the regions whose cached ping is out of range
                       for (index in regionsMutable.indices) {
                           val regionItemProto = regionsMutable[index]
                           val lastPing = MemStore.getLastPing(regionItemProto.vid.toString())
                           // A cached ping outside 20..1000 counts as stale. For example, 15 or 0
                           // is pinged again, while 500 is reused.
                           if (lastPing < 20 || lastPing > 1000) {
                               // Each async starts right away inside the timeout scope, so all
                               // stale regions are pinged at the same time rather than one after
                               // another.
                               val lastCompletedPing = async {
                                   VpnManager.ping(
                                       Server(
                                           regionItemProto.cid,
                                           regionItemProto.city,
                                           regionItemProto.nation,
                                           regionItemProto.abbreviation,
                                           regionItemProto.premium,
                                           regionItemProto.vid,
                                           regionItemProto.config,
                                           (regionItemProto.rating).toString() + "",
                                           regionItemProto.groupId
                                       )
                                   )
                               }
                               deferredForPing[index] = lastCompletedPing
                           }
                       }
                       for (index in regionsMutable.indices) {
                           val regionItemProto = regionsMutable[index]
                           val vidStr = regionItemProto.vid.toString()

                           // Results are awaited in list order. A slow early ping delays writing
                           // later entries but not their pings.
                           val d = deferredForPing[index]
                           if (d != null) {
                               // A null ping result becomes 0. That 0 is stored in the cache and
                               // then raised to 1000 below.
                               val executed = d.await() ?: 0
                               setPing(vidStr, executed)
                               regionsMutable[index] =
                                   regionItemProto.toBuilder().setPing(executed).build()
                           } else {
                               // Regions that were not pinged take their cached value as it is.
                               val cacheLastPing = MemStore.getLastPing(vidStr)
                               regionsMutable[index] =
                                   regionItemProto.toBuilder().setPing(cacheLastPing).build()
                           }
                       }
                       isPingInProgress.getAndSet(false)
                   }
                   // Runs even after a timeout. Any ping at or below 0 is shown as 1000, so
                   // missing results sort or display as the worst value.
                   for (index in regionsMutable.indices) {
                       if (regionsMutable[index].ping <= 0) {
                           regionsMutable[index] =
                               regionsMutable[index].toBuilder().setPing(1000).build()
                       }
                   }
                   // View and adapter work must happen on the main thread. The immediate
                   // dispatcher skips re-posting when the code is already there.
                   withContext(Dispatchers.Main.immediate) {
                       try {
                           // A failure while dismissing is only printed, so the list update still
                           // goes ahead.
                           loadingDialog?.dismiss()
                       } catch (e: Exception) {
                           e.printStackTrace()
                       }
                       // The first result for the current view creates the adapter. Later results
                       // are diffed into the existing one.
                       if (regionAdapter == null || view?.findViewById<RecyclerView>(R.id.rv_regions)?.adapter == null) {
                           // A new adapter is needed when the view was recreated, because the old
                           // RecyclerView and its adapter no longer exist.
                           regionAdapter = ServerAdapter(regionsMutable, viewModel, fragment!!)
                           val rv_regions = view?.findViewById<RecyclerView>(R.id.rv_regions)
                           regionAdapter?.notifyItemSelected(rv_regions, viewModel.selectedRegion)
                           rv_regions?.adapter = regionAdapter
                           rv_regions?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                       } else {
                           val adapter = regionAdapter!!
                           // The new list goes through the adapter's own conversion so the old and
                           // new lists hold the same item type for the diff.
                           val newServerRegions = adapter.buildServerList(regionsMutable)
                           // The diff is worked out against the old servers before they are
                           // replaced. Dispatching after the swap keeps the change notifications
                           // in line with the data.
                           DiffUtil.calculateDiff(
                               ServerAdapter.ServerDiffCallback(
                                   adapter.servers,
                                   newServerRegions
                               ), true
                           ).also { diffResult ->
                               adapter.servers.clear()
                               adapter.servers.addAll(newServerRegions)
                               diffResult.dispatchUpdatesTo(adapter)
                           }
                       }
                       // This item stays hidden until the first list result has been applied.
                       view?.findViewById<ConstraintLayout>(R.id.tall_jack)?.visibility = View.VISIBLE
                   }
               }
           } catch (e: Exception) {
               e.printStackTrace()
           }
        } finally {
            // This runs as soon as the ping coroutine is launched, not when it finishes, so the
            // two 10-second timers start together.
            coroutineScope.launch(Dispatchers.Main) {
                stopPing()
            }
        }
    }

}
