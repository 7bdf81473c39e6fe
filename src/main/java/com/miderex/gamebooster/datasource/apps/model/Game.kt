/*
 * Holds one game entry read from JSON under short keys. Every parameter has a default, so a
 * no-argument constructor exists and rating stays 5 when key r is absent.
 */
package com.miderex.gamebooster.datasource.apps.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Game(
    @SerializedName("t")
    var name: String? = null,
    @SerializedName("p")
    var packageName: String? = null,
    @SerializedName("i")
    var icon: String? = null,
    @SerializedName("c")
    var background: String? = null,
    @SerializedName("ds")
    var description: String? = null,
    @SerializedName("r")
    var rating: Float = 5f
){

}
