/*
 * Lays out ViewPager2 pages as a carousel. Each page moves by a fixed offset per position step,
 * and its scale falls from 1 at the centre to 0.75 one step away, staying at 0.75 beyond that.
 * Both offsets are read once from MemStore.context resources and shared by all instances.
 */
package app.home.anim.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.datasource.MemStore
import app.home.HomeViewModel
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlin.math.abs

class PagerPageTransformer(private val viewModel: HomeViewModel) : ViewPager2.PageTransformer {

	companion object {
		/**
		 * Half the screen width, using integer division, minus the illustration width. For
		 * example, 1080 px and 300 px give 240.
		 */
		private val pageOffset = lazy {
			with(MemStore.context) {
				(resources.displayMetrics.widthPixels / 2 -
				resources.getDimension(R.dimen.home_booster_game_illustration_width)
			)}
		}

		private val sideOffset = lazy {
			with(MemStore.context) {
				// Half of the illustration's width at 0.75 scale. A 300 px illustration gives
				// 112.5.
				resources.getDimension(R.dimen.home_booster_game_illustration_width)*0.75f / 2
			}
		}

		fun getPageOffset() = pageOffset.value

		fun getSideOffset() = sideOffset.value
	}

	override fun transformPage(view: View, position: Float) {
		if (position < -1) {
			view.translationX = getPageOffset() * position
			view.scaleX = 0.75f
			view.scaleY = 0.75f

		} else if (position <= 0) {
			// At -0.5 with a page offset of 240, this gives -120 and a scale of 0.875. The branch
			// below gives the same scale at 0.5.
			view.translationX = getPageOffset() * position +
			computeOffset(position)
			view.scaleX = 1f-abs(position)*0.25f
			view.scaleY = 1f-abs(position)*0.25f

		} else if (position <= 1) {
			view.translationX = getPageOffset() * position +
			computeOffset(position)
			view.scaleX = 0.75f+(1f-abs(position))*0.25f
			view.scaleY = 0.75f+(1f-abs(position))*0.25f

		} else {
			view.translationX = getPageOffset() * position
			view.scaleX = 0.75f
			view.scaleY = 0.75f
		}
	}
	
	fun computeOffset(position: Float): Float {
		// Only exact positions of 1 and -1 get a side shift. For example, position 1 gives 240 +
		// 112.5.
		val directionParallax = when(position) {
			1f -> 1
			-1f -> -1
			else -> 0
		}
		// A null or true result from boosting.value also gives no shift.
		return if (viewModel.boosting.value == false) directionParallax * getSideOffset()
		else 0f
	}
}
