package app.connection2

import app.analysis.BuryingPoint
import app.carrier.Memory
import app.connection.AppConfigStore
import app.vpn.control.VpnApi
import app.vpn3.VpnRepository
import com.google.gson.reflect.TypeToken
import com.miderex.core.model.Proxy
import com.miderex.sdk.Coder
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal object ConnectionUtil {

    private suspend fun fastestProxySelection(
        proxies: MutableList<Proxy>,
        serverNodes: ArrayList<Triple<Proxy, CityWithOneServerVo?, ServersList.Server>?>,
        regionId: Int?,
        connectionConfig: ConnectionConfig,
        vpnApi: VpnApi
    ): Triple<Proxy, CityWithOneServerVo?, ServersList.Server>? {

        val proxyQosList = VpnRepository.instance!!.getUdpQos(proxies).receive().sortedWith(ProxyQosComparator())

        BuryingPoint.reportProxyQosList(proxyQosList)

        serverNodes.forEach {
            // 先都把丢包/错包/连接失败-记录下来
            val proxy = it?.first
            val city = it?.second

            val qos = proxyQosList.firstOrNull {
                proxy?.host == it.host && proxy?.port == it.port
            }

            // 没有数据返回2
            city?.status = qos?.status ?: 2
            city?.dropRate  = qos?.dropRate ?: 1.0f
            city?.errorRate = qos?.errorRate ?: 1.0f
            city?.tcpFailRate = qos?.tcpFailRate ?: 1.0f
            city?.testPing = qos?.ping?.toInt() ?: (city?.testPing ?: 0)

            // 状态为0的服务器标记为不可用
            if (it?.second?.status == 0) {
                it.third.unavailable = true
            }
        }


        val serverSorts = ArrayList<Triple<Proxy, CityWithOneServerVo?, ServersList.Server>?>()

        serverNodes.forEach {node ->

            val city = node?.second

            val  dropRate = city?.dropRate ?: 1.0f
            val  errorRate = city?.errorRate ?: 1.0f
            val  tcpFailRate = city?.tcpFailRate ?: 1.0f
            var ping = city?.testPing ?: 2000

            if (ping > 2000) {
                ping = 2000
            }
            // Ping is capped at 2000, so the score runs from 0.5 up to 12, and any ping of about
            // 83 or less scores the full 12. A ping of 0 gives Infinity, which the cap also turns
            // into 12.
            var pingScore = 1000.0f / ping

            if (pingScore > 12.0f) {
                pingScore = 12.0f
            }
            // The TCP part is worth up to 66 and the ping part up to 132, so the best rating is
            // 198. For example, a 100 ms ping with no failures scores 66 + 10/12 × 132 = 176. With
            // no QoS data every rate is 1.0, so the rating drops to between -132 and -5.
            val tempRating = (tcpFailRate / 1.0f).let {
                (1 - it) * 66
            } + (pingScore / 12.0f).let {
                it * (1 - dropRate - errorRate) * 132
            }

            node?.second?.tempRating = tempRating.toInt()
            serverSorts.add(node)
        }

        val sortedServers = serverSorts.sortedWith(ServerRankComparator.INSTANCE)

        // 所有复合要求的
        val  serversMeetFineSpeeds:  List<Triple<Proxy, CityWithOneServerVo?, ServersList.Server>?> = sortedServers.filter {
            isWithinFailureRates(connectionConfig, it?.second?.errorRate, it?.second?.dropRate, it?.second?.tcpFailRate)
        }

        var vpnServer: Triple<Proxy, CityWithOneServerVo?, ServersList.Server>? = null

        vpnServer = if(regionId == null) {
            serversMeetFineSpeeds.firstOrNull()
        } else {
            // If no passing server matches the region, the best-ranked passing server is used
            // instead.
            serversMeetFineSpeeds.firstOrNull {it?.second?.cityId == regionId} ?: serversMeetFineSpeeds.firstOrNull()
        }

        val allServerErrors = sortedServers.filter {
            isWithinFailureRates(connectionConfig, it?.second?.errorRate, it?.second?.dropRate, it?.second?.tcpFailRate).not()
        }

        allServerErrors.filterNotNull().forEach {
            // Each error report runs in its own coroutine, so returning does not wait for the
            // reports.
            GlobalScope.launch(context = Dispatchers.Main) {
                vpnApi.logServerError(proxy = it.first)
            }
        }

        return vpnServer
    }

    suspend fun allServersFetcher(encrypt: String?): AllServers2? = coroutineScope {
        AppConfigStore.gson.fromJson<AllServers2>(encrypt?.trim(), object : TypeToken<AllServers2>() {}.type)
    }

    // 解密
    suspend fun serverListDecoder(encrypted: String): String = coroutineScope {
        Coder.decodeAsync(Memory.instance!!.context, encrypted.trim(), null).await()
    }
}
