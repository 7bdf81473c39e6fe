/*
 * JSON payload pairing an optional base URL string with the list of Game entries stored under key
 * d.
 */
package com.miderex.gamebooster.datasource.apps.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Games(
    @SerializedName("baseUrl")
    var baseUrl: String?=null,
    @SerializedName("d")
    var games: List<Game>
) {

}
