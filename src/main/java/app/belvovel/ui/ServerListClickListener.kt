/*
 * Click handler for the server list: in connection mode 0 it asks the view model to boost if idle,
 * opens LocationActivity for a result inside that callback, and logs an analytics event.
 */
package app.belvovel.ui

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import app.firebase.FirebaseRepository
import com.miderex.gamebooster.belvovel.BelvoVelActivity
import com.miderex.gamebooster.location.activity.LocationActivity

class ServerListClickListener(val activity: BelvoVelActivity):View.OnClickListener{
    override fun onClick(v: View?) {
        // the server list is only available in ultra mode (0)
        if (activity.viewModel.connectionMode != 0)
            return
        // The picker opens only when boostIfIdle invokes this block, and its result returns to the
        // activity under regionRequestCode.
        activity.viewModel.boostIfIdle(activity) {
            val intent = Intent(activity, LocationActivity::class.java)
            activity.startActivityForResult(intent, activity.regionRequestCode)
        }
        // Logged as soon as boostIfIdle returns, whether or not the block has run yet, and skipped
        // when analytics is null.
        val params = bundleOf(
            "source" to 1
        )
        FirebaseRepository.instance.analytics?.logEvent(
            "home_server_list",
            params
        )
    }
}
