package app.home.fragment

import com.miderex.gamebooster.datasource.proto.RegionItemProto
import w.r.b0_2

class RegionSelectObserver<T> (
	val fragment: HomeFragment,
) : b0_2<T> {

	override fun a(t: T) {
		// Throws ClassCastException if the emitted value is not a RegionItemProto.
		val region = t as RegionItemProto
		fragment.viewModel.selectedRegion = region
		fragment.updateRegion(region)
	}
}
