package com.miderex.sdk.connection.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.miderex.sdk.exposed.model.Server

/**
 * The server list as the server-list API and the proxies' `:800/<name>.json` serve it: four groups
 * of cities, the MCC -> city ids map and the list's time.
 */
@Keep
data class AllServers2(
    @SerializedName("e") var code: Int,
    @SerializedName("port") var port: Int,
    @SerializedName("s") var normalServers: List<CityWithOneServerVo>?,
    @SerializedName("p") var premiumServers: List<CityWithOneServerVo>?,
    @SerializedName("a") var adsServers: List<CityWithOneServerVo>?,
    @SerializedName("v") var vipServers: List<CityWithOneServerVo>?,
    @SerializedName("mcc") var mcc: Map<String, List<Int>>?,
    @SerializedName("time") var time: Long,
) {
    companion object {
        private fun groups(all: AllServers2?): List<List<CityWithOneServerVo>?> =
            if (all == null) emptyList()
            else listOf(all.normalServers, all.premiumServers, all.vipServers, all.adsServers)

        /** How many of the four groups hold servers: 4 is a complete list. */
        @JvmStatic
        fun serverGroupCount(all: AllServers2?): Int = groups(all).count { !it.isNullOrEmpty() }

        @JvmStatic
        fun serverState(all: AllServers2?): Int = serverGroupCount(all)

        @JvmStatic
        fun dataCount(all: AllServers2?): Int = serverGroupCount(all)

        /** All servers of all groups. */
        @JvmStatic
        fun getCount(all: AllServers2?): Int = groups(all).sumOf { it?.size ?: 0 }

        @JvmStatic
        fun hasServers(all: AllServers2?): Boolean = serverGroupCount(all) > 0

        @JvmStatic
        fun hasData(all: AllServers2?): Boolean = hasServers(all)

        /** A list one can connect with: it has normal servers. */
        @JvmStatic
        fun isValid(all: AllServers2?): Boolean = !all?.normalServers.isNullOrEmpty()
    }
}

/** The list in the form the SDK hands to the app: one Server per city entry. */
fun AllServers2.toServersList(): com.miderex.sdk.exposed.model.ServersList {
    fun List<CityWithOneServerVo>?.toServers(): List<Server>? = this?.map {
        val server = it.serversList?.firstOrNull()
        Server(
            it.cityId, it.cityName, it.nation, it.abbreviation, it.isPremium,
            server?.serverId ?: -1, server?.config, server?.rating, it.type
        )
    }
    return com.miderex.sdk.exposed.model.ServersList(
        normalServers.toServers(), premiumServers.toServers(), vipServers.toServers()
    )
}
