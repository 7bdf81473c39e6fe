/*
 * Keeps the latest region list on the fragment and pings it unless a ping is already marked in
 * progress.
 */
package app.location.fragment

import androidx.lifecycle.Observer
import com.miderex.gamebooster.datasource.proto.RegionItemProto

/**
 * Observer for region list LiveData.
 */
internal class RegionListObserver(private val fragment: LocationFragment) : Observer<List<RegionItemProto>> {
    override fun onChanged(list: List<RegionItemProto>) {
        // Stored before the guard so a later refresh can ping this list even when this ping is
        // skipped.
        fragment.regions = list
        if (fragment.isPingInProgress.compareAndSet(false, true)) {
            try {
                fragment.pingServiceList(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
