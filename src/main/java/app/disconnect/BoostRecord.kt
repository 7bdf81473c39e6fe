package app.disconnect

import com.miderex.gamebooster.datasource.proto.AppProto
import com.miderex.gamebooster.datasource.proto.RegionItemProto

/**
 * The record of the current boost session, one per process (instance): the home screen fills it while
 * boosting (region shown, best ping and loss, traffic, duration) and the disconnect report and the
 * analytics events read it.
 */
class BoostRecord {
    var name: String? = null
    var packageName: String? = null
    var region: Int = -1
    var server: String? = null
    var ip: String? = null
    var startTime: Long = 0L
    var endTime: Long? = null

    /** The boosted game and its region, stored when the user stops the boost. */
    var game: AppProto? = null
    @JvmField
    var selectedRegion: RegionItemProto? = null

    /** 1 auto, 2 none (local network), 3 a chosen region. */
    var countryType: Int = 0
    var countryCode: String? = null
    var countryFlag: Int? = null
    var state: Int = 0
    var gameIcon: String? = null

    /** Best ping ("105ms") and packet loss ("3%") seen while boosting. */
    @JvmField
    var latency: String? = null
    var packetLoss: String? = null
    var totalPacketSize: Long = 0L
    var durationMs: Long = 0L

    companion object {
        @JvmField
        val instance = BoostRecord()
    }
}
