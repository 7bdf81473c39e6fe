/*
 * Does the same clean as CleanTools.cleanMemory, but in the caller's coroutine, and logs a
 * float_boost event that adds app name, package, city and mcc.
 */
package app.booster

import android.os.Bundle
import app.datasource.DeviceParams
import app.datasource.MemStore
import app.firebase.FirebaseRepository
import app.flows.update.ProtoFlows
import kotlinx.coroutines.flow.first

/**
 * Listing packages and killing them run on the caller's dispatcher; only the two memory readings
 * switch to MemStore.ioDispatcher.
 */
suspend fun floatBoost(whitelist: List<String>, appName: String, packageName: String, city: String) {
    val whiteList = (whitelist + (ProtoFlows.gameNamesFlow.first() ?: emptyList())).toList()
    val pkgs = CleanTools.getUserPackageNames()
    val beforeClean = CleanTools.getCurrentMemInfo()
    pkgs.forEach {
        if (whiteList.contains(it)) {
        } else {
            try {
                MemStore.activityManager.killBackgroundProcesses(it)
            } catch (e: Exception) {
            }
        }
    }
    val afterClean = CleanTools.getCurrentMemInfo()
    CleanTools.getUserPackageNames()
    val params = Bundle()
    // Megabytes divided by 1024, e.g. 2048.0 MB is logged as 2.0.
    val before = (beforeClean.first / 1024).toFloat()
    val after = (afterClean.first / 1024).toFloat()
    params.putFloat("before", before)
    params.putFloat("after", after)
    params.putString("name", appName)
    params.putString("packageName", packageName)
    params.putString("city", city)
    params.putString("mcc", DeviceParams.mcc)
    FirebaseRepository.getInstance().analytics?.logEvent("float_boost", params)
}
