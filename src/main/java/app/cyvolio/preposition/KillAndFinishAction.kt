/*
 * Action that kills the background processes of the activity's target package, then returns
 * RESULT_OK and finishes the activity.
 */
package app.cyvolio.preposition

import android.app.Activity
import app.datasource.MemStore

class KillAndFinishAction(
    private val owner: ActivityHolder,
) : () -> Unit {
    override fun invoke() {
        val packageName = owner.activity.pubgPackageName
        // Any exception is swallowed, so the result and finish still run.
        try {
            MemStore.activityManager.killBackgroundProcesses(packageName)
        } catch (e: Exception) {
            // Failures are ignored
        }
        owner.activity.setResult(Activity.RESULT_OK)
        owner.activity.finish()
    }
}
