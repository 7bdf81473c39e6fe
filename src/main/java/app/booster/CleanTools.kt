/*
 * Frees memory by killing the background processes of user apps that are not whitelisted, then
 * logs available memory before and after to analytics. getUserPackageNames picks the packages to
 * kill. getCurrentMemInfo refills one shared MemoryInfo on each call.
 */
package app.booster

import android.app.ActivityManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import app.datasource.MemStore
import app.firebase.FirebaseRepository
import app.flows.update.ProtoFlows
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CleanTools {

    /**
     * Launches on GlobalScope with the IO dispatcher, so it returns at once and the work outlives
     * the caller; from is only passed through to the event.
     */
    fun cleanMemory(whitelistApps: List<String>, from: Int) {
        GlobalScope.launch(MemStore.ioDispatcher) {
            // A null value from the game names flow counts as no extra entries.
            val whiteList = (whitelistApps + (ProtoFlows.gameNamesFlow.first() ?: emptyList())).toList()
            val pkgs = getUserPackageNames()
            val beforeClean = getCurrentMemInfo()
            pkgs.forEach {
                if (whiteList.contains(it)) {
                } else {
                    // A failure for one package is swallowed so the loop moves on to the rest.
                    try {
                        MemStore.activityManager.killBackgroundProcesses(it)
                    } catch (e: Exception) {
                    }
                }
            }
            val afterClean = getCurrentMemInfo()
            getUserPackageNames()
            val params = Bundle()
            // Megabytes divided by 1024, e.g. 1536.0 MB is logged as 1.5.
            val before = (beforeClean.first / 1024).toFloat()
            val after = (afterClean.first / 1024).toFloat()
            params.putFloat("before", before)
            params.putFloat("after", after)
            params.putInt("from", from)
            FirebaseRepository.instance.analytics?.logEvent("clean_memory", params)
        }
    }

    private val memoryInfo = ActivityManager.MemoryInfo()

    // Installed apps that are neither system apps nor in the stopped state
    fun getUserPackageNames(): List<String> {
        // Keeps apps with neither FLAG_SYSTEM nor FLAG_STOPPED set; any failure yields an empty
        // list, so nothing gets killed.
        return try {
            MemStore.context.packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA)
                .filter { applicationInfo ->
                    applicationInfo.flags.and(ApplicationInfo.FLAG_SYSTEM) == 0 &&
                            applicationInfo.flags.and(ApplicationInfo.FLAG_STOPPED) == 0
                }
                .map { it.packageName }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }


    // Available memory in MB and as a percentage of total memory
    suspend fun getCurrentMemInfo(): Pair<Double, Double> {
        return withContext(MemStore.ioDispatcher) {
            val manager = MemStore.activityManager
            manager.getMemoryInfo(memoryInfo)
            val myAvailMem = memoryInfo.availMem
            // Integer division by 1 MiB happens before conversion, e.g. 1610612736 bytes gives
            // 1536.0, and with 4 GiB total the percentage is 37.5.
            val availMem = (myAvailMem / 0x100000L).toDouble()
            val percentMem = (myAvailMem.toDouble() / memoryInfo.totalMem * 100)
            Pair(availMem, percentMem)
        }
    }
}
