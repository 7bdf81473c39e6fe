/*
 * Describes one server entry as Gson reads it from JSON, mapping short JSON keys onto readable
 * properties through SerializedName. @Keep keeps the class and its member names for reflection
 * when code is shrunk.
 */
package com.miderex.sdk.exposed.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Server(
    @SerializedName("cid") var cityId: Int,
    @SerializedName("cty") var cityName: String?,
    @SerializedName("crty") var nation: String?,
    @SerializedName("abrv") var abbreviation: String?,
    @SerializedName("isp") var isPremium: Boolean = false,
    @SerializedName("id") var serverId: Int,
    @SerializedName("conf") var config: String?,
    @SerializedName("ss") var rating: String?,
    @SerializedName("groudId") var groupId: Int
) {
    /**
     * Group codes 1 to 4 as named constants; nothing in this class checks groupId against them.
     */
    @Keep
    companion object {
        const val GROUP_NORMAL = 1
        const val GROUP_PREMIUM = 2
        const val GROUP_VIP = 3
        const val GROUP_ADS = 4
    }
}
