/*
 * A callable action that asks the system to kill the background processes of the activity's
 * pubgPackageName and then always finishes the activity.
 */
package app.cyvolio.preposition

import app.datasource.MemStore

class KillProcessAction(private val owner: ActivityHolder) : () -> Unit {
    override fun invoke() {
        val pkgName = owner.activity.pubgPackageName
        try {
            MemStore.activityManager.killBackgroundProcesses(pkgName)
        } catch (e: Exception) {
            // failures are ignored
        }
        owner.activity.finish()
    }
}
