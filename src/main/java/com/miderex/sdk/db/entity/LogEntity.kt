/*
 * Log record pairing a type and payload block with a creation time and a destination URL chosen by
 * type. The URL is the configured log host with trailing slashes removed, or the default log URL
 * when that host is null or empty, followed by a type-specific path. Unknown types get a null URL.
 */
package com.miderex.sdk.db.entity

import androidx.annotation.Keep

import app.connection.AppConfigStore
import app.carrier.LogUrls

import java.util.Calendar
import java.util.TimeZone

@Keep
data class LogEntity(
    var type: String,
    var block: String
) {
    /**
     * Kept out of the constructor, so id, time and url take no part in equals or hashCode.
     */
    var id: Int = 0
    /**
     * Epoch milliseconds at construction, and the GMT zone does not change this value.
     */
    var time: Long = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time.time
    /**
     * Set once at construction, so later changes to type or to the log config leave it unchanged.
     * Example: host "a/b//" with type "disconnect" gives "a/b/disc".
     */
    val url: String? = when (type) {
        "realtimeTraffic" -> (AppConfigStore.getLogConfig()
            ?.host.takeIf {
                it != null && it.isNotEmpty()
            }?.trail() ?: LogUrls.defaultLogUrl()) + "/con2"
        "apiCall" -> (AppConfigStore.getLogConfig()
            ?.host.takeIf {
                it != null && it.isNotEmpty()
            }?.trail() ?: LogUrls.defaultLogUrl()) + "/api"
        "sdkInitCount" -> (AppConfigStore.getLogConfig()
            ?.host.takeIf {
                it != null && it.isNotEmpty()
            }?.trail() ?: LogUrls.defaultLogUrl()) + "/act"
        "disconnect" -> (AppConfigStore.getLogConfig()
            ?.host.takeIf {
                it != null && it.isNotEmpty()
            }?.trail() ?: LogUrls.defaultLogUrl()) + "/disc"
        "connOverview" -> (AppConfigStore.getLogConfig()
            ?.host.takeIf {
                it != null && it.isNotEmpty()
            }?.trail() ?: LogUrls.defaultLogUrl()) + "/conn"
        "connectStart" -> (AppConfigStore.getLogConfig()
            ?.host.takeIf {
                it != null && it.isNotEmpty()
            }?.trail() ?: LogUrls.defaultLogUrl()) + "/cstart"
        else -> null
    }

    override fun toString() = "LogEntity(type=$type, block=$block)"
}

// Strips all trailing slashes
private fun String?.trail() = this?.let {
    var newIt = it
    while (newIt.endsWith("/")) {
        newIt = newIt.substring(0, newIt.length - 1)
    }
    newIt
}
