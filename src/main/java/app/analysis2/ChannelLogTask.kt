/*
 * Queues a channel-source log row. invoke serializes the given channelType, the channel and
 * subchannel (null stored as "") and an MD5 sign of the device uuid plus current millis. It
 * inserts the result through the repository's dao as an "uploadChannel" LogEntity for the upload
 * loop to send.
 */
package app.analysis2

import com.miderex.gamebooster.datasource.entity.LogEntity
import app.common.AppUtils
import app.datasource.DeviceParams
import app.datasource.MemStore

class ChannelLogTask(private val repository: AnalysisRepository, private val channelType: Int) {
    /**
     * 上传日志 渠道来源
     */
    suspend operator fun invoke() {
        //嵌入额外参数类型，渠道
        repository.database.appDao().insert(
            LogEntity(
                "uploadChannel",
                repository.toJson(
                    hashMapOf(
                        "type" to channelType,
                        "ch" to (MemStore.getChannel() ?: ""),
                        "subch" to (MemStore.getSubchannel() ?: ""),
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
