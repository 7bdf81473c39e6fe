/*
 * Handles a tap through the view model's boostIfIdle, whose callback hands the selected game and
 * region city to PubgTool and opens CyvoLioPrepositionActivity with the game's package as the
 * pubgPackageName extra.
 */
package app.home.fragment

import android.content.Intent
import android.view.View
import app.config.writer.PubgTool
import com.miderex.gamebooster.cyvolio.activity.CyvoLioPrepositionActivity

class CyvoLioClickListener(
	val fragment: HomeFragment,
) : View.OnClickListener {

	override fun onClick(v: View?) {
		fragment.viewModel?.boostIfIdle(fragment.requireContext()) {
			// Skipped when the fragment is no longer attached to an activity.
			if (fragment.activity != null) {
				val selectedPkg = fragment.viewModel.selectedGame.value?.packageName
				PubgTool.gfxText = fragment.viewModel.selectedRegion?.city + ""
				PubgTool.cvarText = "$selectedPkg"
				val intent = Intent(fragment.activity, CyvoLioPrepositionActivity::class.java)
				intent.putExtra("pubgPackageName", selectedPkg)
				fragment.startActivity(intent)
			}
		}
	}

}
