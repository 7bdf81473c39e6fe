/*
 * Feeds a LiveData list of AppProto entries into a CleanWhitelistFragment's grid. The first
 * emission seeds owner.apps, builds the WhitelistAdapter and installs a three-column
 * GridLayoutManager with a spacing decoration sized from the screen width. Later emissions handle
 * the list in one of two ways. If the package names match the current ones, the entries are
 * refreshed in their existing order; otherwise the new list is adopted. The change then reaches
 * the adapter through a DiffUtil diff.
 */
package app.feedback.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.datasource.MemStore
import app.feedback.pictures.WhitelistAdapter
import app.library.adapter.GridSpacingDecoration
import com.miderex.gamebooster.datasource.proto.AppProto
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

/**
 * Each emitted value must be a List of AppProto. The cast checks only that it is a List, so wrong
 * elements fail later when packageName is read.
 */
class WhitelistObserver<T>(private val owner: CleanWhitelistFragment) : Observer<T> {
    override fun onChanged(t: T) {
        @Suppress("UNCHECKED_CAST") val gamesOrdered: MutableList<AppProto> = (t as List<AppProto>).toMutableList()
        // Owner apps are seeded only while empty and before the adapter exists.
        if (owner.apps.isEmpty() && owner.adapter == null) {
            owner.apps.addAll(gamesOrdered)
        }
        if (owner.adapter == null) {
            // owner.viewModel must already be set, or the !! throws.
            owner.adapter = WhitelistAdapter(owner.apps, owner.viewModel!!)
            owner.view?.findViewById<RecyclerView>(R.id.rv_clean_whitelist)?.adapter = owner.adapter
            val screenW = MemStore.context.resources.displayMetrics.widthPixels.toFloat()
            val padding = MemStore.context.resources.getDimension(R.dimen.clean_whitelist_margin_horizontal) * 2
            val itemSpacingW = MemStore.context.resources.getDimension(R.dimen.games_item_width)
            // space left between the 3 columns, split over the 2 gaps
            val itemWidth = (screenW - padding - itemSpacingW * 3) / 2
            // The decoration is built once per owner and reused. Example: a 1080 px screen, a 32
            // px total margin and 300 px items give (1080 - 32 - 900) / 2 = 74 px spacing.
            if (owner.presenter == null) {
                owner.presenter = GridSpacingDecoration(
                    spanCount = 3,
                    spacing = itemWidth,
                    edgeSpacing = MemStore.context.resources.getDimension(R.dimen.clean_whitelist_margin_top).toInt(),
                    includeEdge = false
                )
            }
            for (i in 0 until (owner.view?.findViewById<RecyclerView>(R.id.rv_clean_whitelist)?.itemDecorationCount
                ?: 0)) {
                owner.view?.findViewById<RecyclerView>(R.id.rv_clean_whitelist)?.removeItemDecorationAt(i)
            }
            owner.presenter?.let { owner.view?.findViewById<RecyclerView>(R.id.rv_clean_whitelist)?.addItemDecoration(it) }
            owner.view?.findViewById<RecyclerView>(R.id.rv_clean_whitelist)?.let {
                it.layoutManager = GridLayoutManager(
                    owner.context, 3,
                    RecyclerView.VERTICAL, false
                )
            }
        } else {
            val adapter = owner.adapter ?: return
            // 包名集合相同时, 替换原本下标的值即可, 保持顺序
            var isDataEqual = owner.apps.size == gamesOrdered.size
            // The check passes when the sizes match and each current package name occurs in the
            // new list. Example: current [A, B, C] against new [C, A, B] keeps the order A, B, C
            // with the new objects. Against new [A, B, D], C is missing, so the new order is taken
            // as given.
            if (isDataEqual) {
                run breaking@{
                    owner.apps.forEach { origGame ->
                        var foundInNew = false
                        gamesOrdered.forEach foundN@{ newGame ->
                            if (newGame.packageName == origGame.packageName) {
                                foundInNew = true
                                return@foundN
                            }
                        }
                        if (!foundInNew) {
                            isDataEqual = false
                            return@breaking
                        }
                    }
                }
            }
            if (isDataEqual) {
                // Copied before the in-place writes because, after an earlier update,
                // adapter.items is the same list object as owner.apps. Writing into it would leave
                // DiffUtil comparing the new data with itself.
                owner.apps = owner.apps.toMutableList()
                gamesOrdered.forEach { newGame ->
                    val ind = owner.apps.indexOfFirst { origGame -> newGame.packageName == origGame.packageName }
                    if (ind != -1) owner.apps[ind] = newGame
                }
            } else {
                owner.apps = gamesOrdered
            }
            adapter.let { a ->
                if (owner.apps.isEmpty().not() || a.items.isEmpty().not()) {
                    // detectMoves is true, so reordered entries are dispatched as moves; the diff
                    // runs synchronously inside onChanged.
                    val diffResult = DiffUtil.calculateDiff(
                        WhitelistAdapter.WhitelistDiffCallback(a.items, owner.apps), true
                    )
                    // items is swapped before dispatchUpdatesTo so that the adapter binds from the
                    // new list when the notifications arrive.
                    a.items = owner.apps
                    diffResult.dispatchUpdatesTo(a)
                }
            }
        }
    }

}
