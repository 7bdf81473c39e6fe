/*
 * Mirrors the selected region into the view model and highlights it in the rv_regions RecyclerView
 * through the adapter.
 */
package app.location.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

/**
 * Observer for selected region LiveData.
 */
internal class SelectedRegionObserver(private val fragment: LocationFragment) : Observer<RegionItemProto> {
    override fun onChanged(proto: RegionItemProto) {
        fragment.viewModel.selectedRegion = proto
        // If regionAdapter is null the safe call skips the arguments; otherwise the cast throws
        // when the fragment has no view or no rv_regions.
        fragment.regionAdapter?.notifyItemSelected(fragment.view?.findViewById<RecyclerView>(R.id.rv_regions) as RecyclerView, proto)
        fragment.logTag
    }
}
