/*
 * Builds one log record from a type string and a block payload, and fixes its timestamp and target
 * URL inside the constructor. The URL is a base read through FirebaseRepository with a path suffix
 * chosen by the exact type string appended. Because id, time and url are body properties, the
 * data-class equals, hashCode, toString and copy consider only type and block. Two records with
 * the same type and block therefore compare equal even if their times or ids differ.
 */
package com.miderex.gamebooster.datasource.entity

import androidx.annotation.Keep
import app.firebase.FirebaseRepository
import java.util.Calendar
import java.util.TimeZone

@Keep
data class LogEntity(
    var type: String,
    var block: String
) {
    /**
     * Starts at 0 on every new instance. Nothing in this class assigns it, so any other value has
     * to be set from outside after construction.
     */
    var id: Int=0

    /**
     * Assigned exactly once in init. It is declared var, so later code may overwrite it.
     */
    var time: Long

    /**
     * Computed once in init from the type passed to the constructor. Reassigning type afterwards
     * does not recompute it, so the two can disagree.
     */
    val url:String?

    init {
        // The epoch-millisecond value from cal.time.time is the same in every time zone, so
        // choosing GMT here does not change the stored time.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        time = cal.time.time
        // Remote config value when available, otherwise the local default.
        url = when(type){
            "realtimeTraffic" -> FirebaseRepository.instance.run {
                // FirebaseRepository.instance is read only when type matches one of these
                // branches. Any other type falls through to else, which leaves url null without
                // touching the repository. remoteConfig is copied to a local so the null check and
                // the getString call use the same reference.
                val config = remoteConfig
                // Whichever source supplies it, a null base is replaced by an empty string on the
                // next line, so the suffix is always present in a non-null url.
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/con2"
            }
            "globalProxyList" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/plst"
            }
            "globalProxyChange" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/pset"
            }
            "singleConnection" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/scon"
            }
            "speedTest" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/spt"
            }
            "allApps" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/inst"
            }
            "apiCall" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/api"
            }
            "serversPing" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/delay"
            }
            "admobPurchase" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/pruc"
            }
            "upgrade" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/upd"
            }
            "quickLaunch" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/fast"
            }
            "hosts" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/acc"
            }
            "admobShow" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/addsp"
            }
            "showHarbourAds" -> FirebaseRepository.instance.run {
                // Every listed type maps to its own suffix, so the path of a resolved url alone
                // tells which branch produced it. Some suffixes are close, such as this one and
                // the admobShow suffix, so check for clashes when adding a type.
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/addisp"
            }
            "userViews" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/view"
            }
            "checkConnection" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/netdiag"
            }
            "disconnect" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/disc"
            }
            "uploadKochava" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/koch"
            }
            "usageRating" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/rate"
            }
            "harbourAdsClick" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/adclick"
            }
            "admobClick" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/adclk"
            }
            "connOverview" -> FirebaseRepository.instance.run {
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/conn"
            }
            "uploadChannel" -> FirebaseRepository.instance.run {
                // The when compares with string equality, so matching is exact and case-sensitive:
                // "UploadChannel" would not match here and would get a null url.
                val config = remoteConfig
                val baseLogUrl = if (config != null) config.getString("base_log_url") else defaultValues["base_log_url"]
                (baseLogUrl ?: "") + "/attr"
            }
            else -> null
        }

    }
}
