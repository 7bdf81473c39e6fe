package com.miderex.sdk.connection.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A city of the server list. As read from the JSON it holds all the city's servers;
 * MyGsonFactory splits it into one entry per server and sets type (1 normal, 2 premium, 3 vip,
 * 4 ads). The QoS fields are filled in while a server is chosen.
 */
@Keep
data class CityWithOneServerVo(
    @SerializedName("cid") var cityId: Int,
    @SerializedName("sl") var serversList: List<ServersList.Server>?,
    @SerializedName("cty") var cityName: String?,
    @SerializedName("crty") var nation: String?,
    @SerializedName("abrv") var abbreviation: String?,
    @SerializedName("stp") var speedTestFilePath: String?,
    @SerializedName("isp") var isPremium: Boolean,
    @SerializedName("type") var type: Int,
) {
    // 2 = no QoS answer yet; 1 up, 0 down (from the server's status.json)
    var status: Int = 2
    var dropRate: Float = 1.0f
    var errorRate: Float = 1.0f
    var tcpFailRate: Float = 1.0f
    var testPing: Int = 0
    var tempRating: Int = 0
}
