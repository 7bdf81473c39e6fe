/*
 * Handles the server list tap in connection mode 0. It calls boostIfIdle, whose lambda opens
 * LocationActivity through the fragment's launcher, and then logs home_server_list with source 1.
 */
package app.home.fragment

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import app.firebase.FirebaseRepository
import com.miderex.gamebooster.location.activity.LocationActivity

class ServerListClickListener(val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
            // In any other mode the method returns before logging, so the event is counted only
            // for mode 0 taps.
            if (fragment.viewModel.connectionMode != 0) return
            fragment.viewModel.boostIfIdle(fragment.requireContext()) {
                fragment.activityLauncher?.launch(
                    Intent(
                        fragment.context,
                        LocationActivity::class.java
                    )
                )
            }
            // Logged after boostIfIdle returns, whether or not the activity was launched.
            FirebaseRepository.instance.analytics?.logEvent(
                "home_server_list",
                bundleOf("source" to 1)
            )

    }
}
