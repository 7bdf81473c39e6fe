/*
 * Shows the installed apps in a three-column grid fed by ProtoFlows.appListFlow. Each emission
 * gets MemStore.defaultScopeLazy's value appended as a last entry. The first emission after the
 * view is created builds the adapter, the spacing decoration and the layout manager. Later
 * emissions merge into installedApps and send a DiffUtil result to the adapter. LastRowSpanLookup
 * reads installedApps on every layout pass to give that last entry a full row.
 */
package app.games.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ManagerFragment
import app.common.AppUtils.dpToPixel
import app.datasource.MemStore
import app.flows.update.ProtoFlows
import app.games.viewmodel.GameCountViewModel
import app.library.adapter.GamesAdapter
import app.library.adapter.GridSpacingDecoration
import com.miderex.gamebooster.datasource.proto.AppProto
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class InstalledGamesFragment : ManagerFragment() {

    companion object {
        private const val DEFAULT_POSITION = 0
    }

    /**
     * Null until the first emission after the view is created, which is what picks the build
     * branch below.
     */
    private var adapter: GamesAdapter? = null
    private val viewModel: GameCountViewModel by viewModels(
        ownerProducer = {
            requireActivity()
        },
        factoryProducer = { manager }
    )

    /**
     * May be replaced by a new list object on an update, so readers such as LastRowSpanLookup must
     * read the field each time rather than keep a reference.
     */
    internal var installedApps: MutableList<AppProto> = ArrayList()
    /**
     * Not cleared in onDestroyView, so it is built once and reused for later views, with the last
     * index it was built with.
     */
    private var itemDecoration: GridSpacingDecoration? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_installed_games, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing it makes the next onViewCreated build a new adapter bound to the new
        // RecyclerView; installedApps is kept.
        adapter = null
    }

    /**
     * Initiate the basic stuff - installed games list
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ProtoFlows.appListFlow.asLiveData().observe(viewLifecycleOwner) {
            // record the installedApps
            val newApps = it.toMutableList()
            // add the add button at the end.
            newApps.add(MemStore.defaultScopeLazy.value)

            // This fills installedApps only when it is empty. After the view is recreated, the
            // adapter is rebuilt from the list held earlier, and newApps is not merged on that
            // pass.
            if (installedApps.isEmpty()) {
                installedApps.addAll(newApps)
            }


            if (adapter == null) {
                adapter = GamesAdapter(
                    requireContext(),
                    installedApps,
                    viewModel
                )
                requireView().findViewById<RecyclerView>(R.id.rv_installed_games)?.adapter = adapter
                val itemWidth = MemStore.context.resources.getDimension(R.dimen.games_item_width)

                val mInitWidth = MemStore.context.resources.displayMetrics.widthPixels.toFloat()
                val mCurrentMargin =
                    MemStore.context.resources.getDimension(R.dimen.games_installed_app_margin_horizontal) * 2
                // Spacing is the gap between three items, taken from what is left of the screen
                // after the side margins. For example, with 1080 px width, 96 px of margins and
                // 300 px items it is (1080 - 96 - 900) / 2 = 42. That value is used when it is
                // smaller than 34 dp.
                val mInitMargin = 34f.dpToPixel()
                // Space left between three items, capped at the initial margin
                val spacing = (mInitWidth - mCurrentMargin - itemWidth * 3) / 2
                val widthWithMargin = if (mInitMargin > spacing) spacing else mInitMargin
                if (itemDecoration == null) {
                    // The last argument lists the index of the appended last entry, taken from the
                    // list size when the decoration is built.
                    itemDecoration = GridSpacingDecoration(
                        3,
                        widthWithMargin,
                        MemStore.context.resources.getDimension(R.dimen.games_installed_app_padding_vertical)
                            .toInt(),
                        false, listOf(installedApps.size - 1)
                    )
                }
                // Decorations already on the RecyclerView are removed before itemDecoration is
                // added, so spacing is not applied twice.
                for (i in 0 until (requireView().findViewById<RecyclerView>(R.id.rv_installed_games)
                    ?.itemDecorationCount ?: 0)) {
                    requireView().findViewById<RecyclerView>(R.id.rv_installed_games)
                        ?.removeItemDecorationAt(i)
                }
                itemDecoration?.let {
                    requireView().findViewById<RecyclerView>(R.id.rv_installed_games)
                        ?.addItemDecoration(it)
                }
                requireView().findViewById<RecyclerView>(R.id.rv_installed_games)?.layoutManager =
                    GridLayoutManager(
                        context,
                        3,
                        RecyclerView.VERTICAL,
                        false
                    ).also { layoutManager ->
                        layoutManager.spanSizeLookup = LastRowSpanLookup(this, layoutManager)
                    }
            } else {

                // A size change, or any old package name missing from the new list, replaces the
                // whole list. Otherwise items are swapped by package name in a copy, so updated
                // fields are picked up.
                val needUpdateByListChanged =
                    installedApps.size != newApps.size || (installedApps.all { itemObj ->
                        newApps.any { newObj ->
                            itemObj.packageName == newObj.packageName
                        }
                    }.not())

                // For example, going from 5 to 6 entries, or keeping 5 entries with one package
                // name changed, replaces the whole list.
                if (needUpdateByListChanged) {
                    installedApps = newApps
                } else {
                    // A copy is edited, so the list object that was passed to GamesAdapter is not
                    // changed in place by the swaps.
                    installedApps = installedApps.toMutableList()
                    for (item in newApps) {
                        val ix =
                            installedApps.indexOfFirst { oldObj -> oldObj.packageName == item.packageName }
                        // A package name missing from the old list is skipped; with duplicate
                        // names only the first match is replaced.
                        if (ix != -1)
                            installedApps[ix] = item
                    }
                }
                // Leaves the observer callback early when no adapter exists.
                val adapter = adapter ?: return@observe
                // The comparison uses list equality, so an update whose items all compare equal
                // sends no notification, and an empty list is never pushed.
                if (installedApps.isNotEmpty() && installedApps != adapter.installed) {
                    // The diff must run on the adapter's current list before installed is reassigned.
                    // Move detection is on.
                    val diffUtil = GamesAdapter.DiffCallback(adapter.installed, installedApps)
                    val result = DiffUtil.calculateDiff(diffUtil, true)
                    // installed is replaced before dispatch, so the notified positions match the list
                    // the adapter now binds.
                    adapter.installed = installedApps
                    result.dispatchUpdatesTo(adapter)
                }

            }
        }
    }
}
