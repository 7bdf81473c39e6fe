/*
 * Holds a ping result mapped from JSON by Gson, whose status and group codes become availability
 * and premium flags, with the JSON "waiting" value rescaled into a rating.
 */
package com.miderex.sdk.connection.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlin.math.pow

@Keep
data class PingVo(
    @SerializedName("status") var status: Int,
    @SerializedName("group") var group: Int,
    @SerializedName("waiting") var rating: Int = 0
) {
    val isAvailable: Boolean
        get() = status == 1

    val isPremium: Boolean
        get() = group == 1

    val realRating: Int
        get() {
            val filter = 3.981F
            val x = 1.4286F
            // Example: rating 40 gives (40 / 3.981)^1.4286 ≈ 27.01, cut to 27. Zero gives 0, and a
            // negative rating yields NaN, which toInt also turns into 0.
            val polyRating = (rating.toFloat() / filter).pow(x).toInt()
            return polyRating
        }

    override fun toString(): String {
        return "PingVo(status=$status, group=$group)"
    }
}
