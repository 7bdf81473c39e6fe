/*
 * Handles the stop tap. It logs home_stop with the device uuid and then shows a type 2
 * StylishDialog. The dialog's primary action shows an interstitial ad, and that ad's
 * StopBoostListener carries VpnToggleAction.
 */
package app.home.fragment

import android.os.Bundle
import android.view.View
import app.dialog.stylish.StylishDialog
import app.datasource.DeviceParams
import app.firebase.FirebaseRepository
import app.home.StopBoostListener
import app.ads.AdsRepository

class StopDialogClickListener(val fragment: HomeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
            FirebaseRepository.instance.analytics?.logEvent(
                "home_stop",
                Bundle().apply {
                    putString("uuid", DeviceParams.uuid)
                })
            // The event is logged before this check, so it is sent even when no dialog appears.
            if (fragment.requireActivity().isFinishing) return
            val manager = fragment.childFragmentManager
            val cl2 = StopDialogAction(this)
            // The tag check keeps a second copy from opening. Nothing is shown once the manager's
            // state is saved, since fragment transactions can no longer be committed then.
            if (manager.findFragmentByTag("StylishDialog2") == null
                && !manager.isStateSaved
            ) {
                with(StylishDialog()) {
                    type = 2
                    primaryCallback = cl2
                    showDialog(manager, "StylishDialog2")
                }
            }
        }

    class StopDialogAction(val outer: StopDialogClickListener) : () -> Unit {

        override fun invoke() {
            val viewModel = outer.fragment.viewModel
            val activity = outer.fragment.requireActivity()
            val stopListener = StopBoostListener(viewModel, VpnToggleAction(this))
            // Ad preloading is turned off before the interstitial is shown, and the result of
            // showInterstitialAd is kept in viewModel.boostDialog.
            AdsRepository.getInstance().preloadEnabled.getAndSet(false)
            viewModel.boostDialog = AdsRepository.getInstance().showInterstitialAd(
                4,
                activity,
                stopListener
            )
        }
    }
}
