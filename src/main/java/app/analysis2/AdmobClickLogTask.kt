/*
 * Queues an ad-click log row for later upload. invoke collects the advertising id, subchannel, ad
 * id, whether the booster is started and the selected server's country, city and id into a map. It
 * serializes the map with the repository's toJson and inserts it as an "admobClick" LogEntity
 * through the repository's dao, and the repository's background loop sends it later. Null values
 * become "" or 0.
 */
package app.analysis2

import com.miderex.gamebooster.datasource.entity.LogEntity
import app.booster.BoosterManager
import app.common.AppUtils
import app.datasource.DeviceParams
import app.datasource.MemStore

/**
 * adId may be null and is then stored as an empty string. The sign field is an MD5 of the device
 * uuid joined with the current millisecond time, so two clicks in the same millisecond share a
 * sign.
 */
class AdmobClickLogTask(private val repository: AnalysisRepository, private val adId: String?) {
    /**
     * 上传日志 广告点击事件
     */
    suspend operator fun invoke() {
        //server model
        val server = MemStore.selectedServer

        //嵌入额外参数ip，设备，渠道
        repository.database.appDao().insert(
            LogEntity(
                "admobClick",
                repository.toJson(
                    hashMapOf(
                        "gaid" to (DeviceParams.advertisingId ?: ""),
                        "subch" to (MemStore.getSubchannel() ?: ""),
                        "adid" to (adId ?: ""),
                        "conn" to BoosterManager.instance.isStarted(),
                        "country" to (server?.abbreviation ?: ""),
                        "city" to (server?.cityId ?: 0),
                        "ip" to (server?.serverId ?: ""),
                        "sign" to AppUtils.md5(
                            DeviceParams.uuid +
                                    System.currentTimeMillis()
                        )
                    )
                )
            )
        )
    }
}
