/*
 * Builds connection settings: target nation and city, connect strategy, pass-rate thresholds, host
 * lists, proxy mode, group and quick-connect server. The constructor is private, so instances come
 * only from Builder, whose setters mutate one shared config and return the builder for chaining.
 * build() checks the fields the chosen strategy requires, then hands the config to AppConfigStore.
 * It also saves the config as JSON in Memory's preferences under "currentConnectionConfig" and
 * copies proxyHostMode into AppConfigStore. The list setters that depend on proxyHostMode only
 * work after proxyHostMode() has been called.
 */
package com.miderex.sdk.connection

import androidx.annotation.Keep
import app.connection.AppConfigStore
import app.connection.ConnectionConfigToken
import app.carrier.Memory
import com.google.gson.annotations.SerializedName
import com.miderex.sdk.exposed.model.Server

@Keep
class ConnectionConfig private constructor() {

    @SerializedName("nation")
    var nationCode: String? = null

    @SerializedName("cityId")
    var cityId: Int? = null

    /**
     * build() always overwrites this with the Builder's constructor argument, so this default
     * never reaches a built config.
     */
    @SerializedName("strategy")
    var connectStrategy: Int = 1

    @SerializedName("isPremium")
    var isPremium = false

    @SerializedName("dropRate")
    var dropRate = 0.95f

    @SerializedName("errorRate")
    var errorRate = 0.15f

    @SerializedName("tcpFailRate")
    var tcpFailRate = 0.95f

    @SerializedName("hostList")
    var hostList = arrayListOf<String>()

    @SerializedName("remoteHostList")
    var remoteHostList = arrayListOf<String>()

    @SerializedName("proxyHostMode")
    var proxyHostMode: Int? = null

    @SerializedName("localDnsList")
    var localDnsList = arrayListOf<String>()

    /**
     * Stays -1 unless groupId() is called.
     */
    @SerializedName("groupId")
    var groupId = -1

    @SerializedName("quickConnectServer")
    var quickConnectServer: Server? = null

    @Keep
    class Builder constructor(private val connectStrategy: Int = 1) {
        /**
         * build() returns this same instance, so calling setters after build(), or calling build()
         * twice, mutates the same object and persists it again.
         */
        private val config = ConnectionConfig()

        /**
         * Throws when the server has no abbreviation; unlike the String overload, it does not
         * check the length.
         */
        fun country(server: Server): Builder {
            val abbr =
                server.abbreviation
                    ?: throw IllegalArgumentException("server did not contains argument abbreviation")
            config.nationCode = abbr
            return this
        }
        /**
         * Only the length is checked, so "us" and "12" both pass.
         */
        fun country(nationAbbreviation: String): Builder {
            if (nationAbbreviation.length != 2) {
                throw IllegalArgumentException("nation abbreviation code must be 2 letters")
            }
            config.nationCode = nationAbbreviation
            return this
        }

        fun city(server: Server): Builder {
            config.cityId = server.cityId
            return this
        }

        fun city(cityId: Int): Builder {
            config.cityId = cityId
            return this
        }

        fun passRateConfig(
            dropRate: Float,
            errorRate: Float,
            tcpFailRate: Float
        ): Builder {
            config.dropRate = dropRate
            config.errorRate = errorRate
            config.tcpFailRate = tcpFailRate
            return this
        }

        fun proxyHostMode(mode: Int): Builder {
            config.proxyHostMode = mode
            return this
        }

        /**
         * Requires proxyHostMode 100 to be set beforehand, otherwise it throws. Entries already in
         * localDnsList are skipped, but each entry is compared only against the existing list, so
         * ["a","a"] on an empty list adds "a" twice.
         */
        fun localDnsList(local: ArrayList<String>): Builder {
            if (config.proxyHostMode == null || config.proxyHostMode != 100) {
                throw IllegalArgumentException("Please call set the proxyHostMode to VpnManager.HOST_PROXY_MODE_BLACK_LIST first!")
            }
            val newList = arrayListOf<String>()
            for (ip in local) {
                if (!config.localDnsList.contains(ip)) {
                    newList.add(ip)
                }
            }
            config.localDnsList.addAll(newList)
            return this
        }

        /**
         * Uses the same merge as localDnsList(), but requires proxyHostMode 102.
         */
        fun remoteHostList(remote: ArrayList<String>): Builder {
            if (config.proxyHostMode == null || config.proxyHostMode != 102) {
                throw IllegalArgumentException("Please call set the proxyHostMode to VpnManager.HOST_PROXY_MODE_TRANSPARENT first!")
            }
            val newList = arrayListOf<String>()
            for (ip in remote) {
                if (!config.remoteHostList.contains(ip)) {
                    newList.add(ip)
                }
            }
            config.remoteHostList.addAll(newList)
            return this
        }

        /**
         * Uses the same append-if-absent merge, with no proxyHostMode requirement.
         */
        fun hostList(newHostList: ArrayList<String>): Builder {
            val newList = arrayListOf<String>()
            for (ip in newHostList) {
                if (!config.hostList.contains(ip)) {
                    newList.add(ip)
                }
            }
            config.hostList.addAll(newList)
            return this
        }

        fun groupId(groupId: Int): Builder {
            config.groupId = groupId
            return this
        }

        fun quickConnectServer(server: Server): Builder {
            config.quickConnectServer = server
            return this
        }

        // The premium flag is only applied when premium servers are available.
        fun isPremium(value: Boolean): Builder {
            // When AppConfigStore returns no servers or an empty premium list, the value is
            // ignored and isPremium keeps its previous value, which is false by default.
            val premium = AppConfigStore.getAllServers()?.premiumServers
            if (premium.isNullOrEmpty()) return this
            config.isPremium = value
            return this
        }

        fun build(): ConnectionConfig {
            config.connectStrategy = connectStrategy
            // Strategy 4 needs a non-empty nationCode, 3 needs a cityId and 9 needs a
            // quickConnectServer; any other strategy passes without checks.
            if (connectStrategy == 4 && (config.nationCode == null || config.nationCode!!.isEmpty()))
                throw IllegalArgumentException("please call Builder.country() first!")
            if (connectStrategy == 3 && config.cityId == null) throw IllegalArgumentException("please call Builder.city() first!")

            if (config.connectStrategy == 9) {
                if (config.quickConnectServer == null) {
                    throw java.lang.IllegalArgumentException("Please call Builder.quickConnectServer() first!")
                }
            }

            config.let {
                AppConfigStore.setConnectionConfig(it)
                // Serializing with ConnectionConfigToken's type makes the JSON keys the
                // @SerializedName names, such as "nation" and "strategy".
                val json = AppConfigStore.getGson().toJson(it, ConnectionConfigToken().type)
                // Creates Memory.instance if absent, checking again inside the lock on the Memory
                // class so that a thread that waited on the lock does not replace an instance just
                // created.
                if (Memory.instance == null) {
                    synchronized(Memory::class.java) {
                        if (Memory.instance == null) {
                            Memory.instance = Memory()
                        }
                    }
                }
                val memory = Memory.instance!!
                // Persist the current configuration as JSON
                memory.preferences.edit()?.putString("currentConnectionConfig", json)?.apply()
            }

            // Copied only when set; a null proxyHostMode leaves AppConfigStore.proxyHostMode
            // unchanged.
            config.proxyHostMode?.let {
                AppConfigStore.proxyHostMode = it
            }

            return config
        }
    }
}
