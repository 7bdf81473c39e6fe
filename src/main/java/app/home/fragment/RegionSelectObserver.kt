/*
 * Records each region emitted to the observer as the view model's selection and shows it on the
 * fragment.
 */
package app.home.fragment

import com.miderex.gamebooster.datasource.proto.RegionItemProto
import androidx.lifecycle.Observer

class RegionSelectObserver<T> (
	val fragment: HomeFragment,
) : Observer<T> {

	override fun onChanged(t: T) {
		val region = t as RegionItemProto
		fragment.viewModel.selectedRegion = region
		fragment.showRegion(region)
	}
}
