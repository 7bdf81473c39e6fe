/*
 * Holds three Gson-read lists of Server entries under the JSON keys s, p and v; a list missing
 * from the JSON stays null.
 */
package com.miderex.sdk.exposed.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServersList(
    @SerializedName("s") var normalServers: List<Server>?,
    @SerializedName("p") var premiumServers: List<Server>?,
    @SerializedName("v") var vipServers: List<Server>?
)
