/*
 * On a true refresh signal, pings the fragment's stored regions and logs an analytics event, with
 * isPingInProgress acting as a guard so a ping starts only when the flag was false.
 */
package app.location.fragment

import androidx.lifecycle.Observer
import app.firebase.FirebaseRepository

/**
 * Observer for refresh LiveData.
 */
internal class RefreshObserver(private val fragment: LocationFragment) : Observer<Boolean> {
    override fun onChanged(b: Boolean) {
        if (fragment.isPingInProgress.compareAndSet(false, true)) {
            if (b) {
                fragment.regions?.let { list ->
                    try {
                        fragment.pingServiceList(list)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The event is still logged when pingServiceList throws, because the exception
                    // is caught and printed above.
                    FirebaseRepository.getInstance().getAnalytics()?.logEvent("home_server_refresh", null)
                }
            }
        }
    }
}
