/*
 * Decides whether a log type is sampled on this device by comparing a per-device score from 0 to
 * 10000 with that type's configured threshold.
 */
package app.analysis

import app.connection.AppConfigStore
import app.net.okhttp.DeviceIdProvider
import app.net.pool.NetworkUtils

class LogSamplingCheck(private val sampleState: AnalysisRepository, private val type: String) {
    /**
     * The score is computed once and cached on the repository in place of its -1 sentinel: the
     * last three hex digits of the MD5 of the device id give 0–4095, so 2048 yields
     * 2048/4096*10000 = 5000; type names outside the six known ones throw.
     */
    operator fun invoke(): Boolean {
        // Without a sampling config nothing is sampled, and no score is computed.
        val config = AppConfigStore.getLogConfig().sampling ?: return false
        //1.计算用户id
        if (sampleState.lastLatency == -1.0f) sampleState.lastLatency = Integer.parseInt(
            NetworkUtils.md5(DeviceIdProvider.getDeviceId()).takeLast(3), 16
        ).toFloat() / 4096 * 10000 //返回0-10000,对于0-10000的埋点口径

        //3.选择对应的埋点并判断是否采样
        return when (type) {
            "connOverview" -> return sampleState.lastLatency <= config.connection
            "connectStart" -> return sampleState.lastLatency <= config.connectStart
            "sdkInitCount" -> return sampleState.lastLatency <= config.sdkInit
            "apiCall" -> return sampleState.lastLatency <= config.api
            "disconnect" -> return sampleState.lastLatency <= config.disconnect
            "realtimeTraffic" -> return sampleState.lastLatency <= config.traffic
            else -> throw IllegalArgumentException("No type=$type found in log.")
        }
    }
}
