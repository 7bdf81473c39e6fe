/*
 * Observer that treats each emitted value as the selected region, stores it on the activity's view
 * model and then notifies the activity.
 */
package app.belvovel.ui

import androidx.lifecycle.Observer
import com.miderex.gamebooster.belvovel.BelvoVelActivity
import com.miderex.gamebooster.datasource.proto.RegionItemProto

class ProtoObserver<T>(val activity: BelvoVelActivity): Observer<T> {
    override fun onChanged(t: T) {
        @Suppress("UNCHECKED_CAST")
        val selectedRegion = t as RegionItemProto
        activity.viewModel.selectedRegion = selectedRegion
        activity.onRegionSelected(selectedRegion)
    }
}
