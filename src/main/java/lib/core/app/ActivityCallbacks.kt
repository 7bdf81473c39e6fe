/*
 * Tracks the foreground activity through lifecycle callbacks: a resume stores a weak reference to
 * it, and a pause clears that reference only when the paused activity is the stored one.
 */
package lib.core.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Registered by BoosterApp for every activity of the app: keeps the activity that is resumed now.
 */
class ActivityCallbacks(private val app: Application) : Application.ActivityLifecycleCallbacks {
    /**
     * Weak so a stored activity can still be collected once finished; null between a pause and the
     * next resume.
     */
    var resumed: WeakReference<Activity>? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }
    override fun onActivityPaused(activity: Activity) {
        // Compared by identity: if B is resumed before A's pause arrives, A's pause leaves B
        // stored.
        if (resumed?.get() === activity) resumed = null
    }
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
