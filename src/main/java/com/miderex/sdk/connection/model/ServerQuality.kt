package com.miderex.sdk.connection.model

import androidx.annotation.Keep

@Keep
data class ServerQuality(
    var latency: Int,
    var load: Int
) {
    /**
     * True once load reaches 60; below 60 reads as false.
     */
    val isOverLoaded: Boolean
        get() = load >= 60

    override fun toString(): String = "(latency=$latency, load=$load)"
}
