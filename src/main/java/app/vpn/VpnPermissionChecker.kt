/*
 * Handles the VPN permission request when its LiveData emits a Channel<Boolean>, and reports the
 * outcome on that channel. The channel is first stored on the activity as resultChannel. When
 * consent is needed, the system intent starts with request code 1.
 */
package app.vpn

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.VpnService
import androidx.lifecycle.Observer
import com.miderex.gamebooster.home.activity.MainActivity
import kotlinx.coroutines.channels.Channel

class VpnPermissionChecker<T>(private val activity: MainActivity) : Observer<T> {
    override fun onChanged(t: T?) {

        val callback = t as Channel<Boolean>
        activity.resultChannel = callback
        var failed = false
        // VpnService.prepare is tried a second time before the request counts as failed
        val intent: Intent? = try {
            VpnService.prepare(activity)
        } catch (e: Exception) {
            try {
                VpnService.prepare(activity)
            } catch (e: Exception) {
                failed = true
                null
            }
        }

        // Offers false when prepare threw twice or no activity handles the intent. Offers true
        // when prepare returned null, meaning no consent screen is needed.
        if (failed) {
            callback.offer(false)
        } else if (intent == null) {
            callback.offer(true)
        } else {
            try {
                activity.startActivityForResult(intent, 1, null)
            } catch (e: ActivityNotFoundException) {
                callback.offer(false)
            }
        }

    }

}
