/*
 * Handles taps on the floating window's clean button by running one memory boost and animating the
 * result. A tap takes activity.accessibilityPending with a compare-and-set on Main and checks the
 * clean tube view. It then runs floatBoost on MemStore.defaultDispatcher, and finally passes the
 * new memory reading to the tube animation and stores the change in activity.lastAction.
 */
package app.recording.ui

import android.view.View
import com.miderex.gamebooster.windowtools.WindowToolActivity
import app.home.anim.showToastCoroutine
import app.home.anim.ToastJobHolder
import app.booster.floatBoost
import app.datasource.MemStore
import app.disconnect.BoostRecord
import app.booster.CleanTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Starts a memory clean from the floating window, allowing at most one clean per 20 s through
 * activity.accessibilityPending.
 */
class CleanClickListener(private val activity: WindowToolActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        GlobalScope.launch(Dispatchers.Main) {
            if (activity.accessibilityPending.compareAndSet(false, true)) {
                val tool = activity.cleanTubeHelper
                if (tool?.cleanTubeView == null) {
                    // Each early exit clears the flag itself; otherwise the next tap would fall
                    // into the else branch, because only these exits and the final reset clear it.
                    activity.accessibilityPending.getAndSet(false)
                    return@launch
                }
                if (tool.cleanTubeView?.animationLocked?.get() == true) {
                    val appContext = activity.applicationContext
                    val existingJob = ToastJobHolder.job
                    // A toast coroutine starts only when no earlier toast job is still active, so
                    // repeated taps during the animation show one message.
                    if (existingJob == null || !existingJob.isActive) {
                        ToastJobHolder.job = GlobalScope.launch(
                            Dispatchers.Main,
                            block = { showToastCoroutine(appContext, "Please wait until the cleaning finished.") },
                        )
                    }
                    activity.accessibilityPending.getAndSet(false)
                    return@launch
                }
                val beforeUsage = CleanTools.getCurrentMemInfo()
                // The whitelist holds the package from MemStore.appData, or this app's own package
                // when that has no value; packageName below uses the same fallback.
                val whitelistApps = arrayListOf(
                    MemStore.appData.value?.packageName ?: MemStore.context.packageName,
                )
                val name = MemStore.appData.value?.name ?: ""
                val packageName = MemStore.appData.value?.packageName ?: MemStore.context.packageName
                val city = BoostRecord.instance.selectedRegion?.city ?: ""
                // withContext suspends this Main coroutine until floatBoost returns, so the
                // after-reading is taken only once the boost is done.
                withContext(
                    MemStore.defaultDispatcher,
                    block = { floatBoost(whitelistApps, name, packageName, city) },
                )
                val afterUsage = CleanTools.getCurrentMemInfo()
                activity.cleanTubeHelper?.cleanTubeView?.startAnimation(afterUsage)
                // The difference of the first fields of the two readings, truncated to Int; for
                // example, before 3000 and after 2500 give -500.
                activity.lastAction = (afterUsage.first.toDouble() - beforeUsage.first.toDouble()).toInt()
            } else {
                // Already locked: only measure memory usage again, without cleaning.
                val beforeUsage = CleanTools.getCurrentMemInfo()
                val afterUsage = CleanTools.getCurrentMemInfo()
                activity.cleanTubeHelper?.cleanTubeView?.startAnimation(afterUsage)
                activity.lastAction = (afterUsage.first.toDouble() - beforeUsage.first.toDouble()).toInt()
                return@launch
            }
            // The lock is released 20000 ms after the tap that took it.
            delay(20000L)
            activity.accessibilityPending.getAndSet(false)
        }
    }
}
