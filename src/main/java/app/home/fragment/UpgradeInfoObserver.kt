/*
 * Stores each emitted upgrade info on the view model, null included. For a non-null value it shows
 * a type 4 dialog when the upgrade is forced and a type 3 dialog otherwise, each under its own
 * tag, unless the activity is finishing.
 */
package app.home.fragment

import app.preference.upgrade.UpgradePreference
import app.dialog.stylish.StylishDialog
import com.miderex.gamebooster.datasource.upgrade.UpgradeInfo
import androidx.lifecycle.Observer

class UpgradeInfoObserver<T> (
	val fragment: HomeFragment,
) : Observer<T> {

	override fun onChanged(t: T) {
		val upgradeInfo = t as UpgradeInfo?
		fragment.viewModel.upgradeInfo = upgradeInfo
		if (upgradeInfo != null) {
			// Show the upgrade dialog unless one with the same tag is already showing
			if (upgradeInfo.forced()) {
				if (!fragment.requireActivity().isFinishing) {
					val manager = fragment.childFragmentManager
					if (!StylishDialog.dismissOtherDialogs(manager, "StylishDialog4")) {
						val dialog = StylishDialog()
						dialog.type = 4
						dialog.show(manager, "StylishDialog4")
					}
				}
			} else {
				if (!fragment.requireActivity().isFinishing) {
					val manager = fragment.childFragmentManager
					if (!StylishDialog.dismissOtherDialogs(manager, "StylishDialog3")) {
						val dialog = StylishDialog()
						dialog.type = 3
						dialog.show(manager, "StylishDialog3")
					}
				}
			}
			// The show time is recorded for any non-null info, even when no dialog was shown.
			UpgradePreference.updateLastShowTime(System.currentTimeMillis())
		}
	}
}
