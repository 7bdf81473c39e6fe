/*
 * Runs a DNS quality test for one proxy on the given dispatchers and file. It returns a Triple of
 * the proxy, a ProxyQos built from the proxy's identity fields plus the measured values, and the
 * test's second result.
 */
package app.vpn2

import app.dns.CoroutineDispatcherWrapper
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import java.io.File
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope

internal class StartQosTestResult(
    private val vpn: BaseVpnService,
    private val proxy: Proxy,
    private val dispatcher: CoroutineDispatcherWrapper,
    private val `file`: File
) :
    suspend (CoroutineScope) -> Triple<Proxy, ProxyQos, Any?> {

    override suspend fun invoke(scope: CoroutineScope): Triple<Proxy, ProxyQos, Any?> {
        val qosResult = vpn.testDnsQos(
            proxy, dispatcher, vpn.qosDispatcher,
            `file`
        )
        // The first result must be a list of at least five numbers, or the casts and indexing
        // below throw.
        val values = qosResult.first as List<*>
        // Index 1 is passed before index 0 in constructor order, and index 4 is rounded up, so 2.3
        // becomes 3.
        return Triple(
            proxy, ProxyQos(
                proxy.id,
                proxy.host,
                proxy.port,
                proxy.country,
                proxy.city,
                proxy.protocol,
                proxy.tag,
                (values[1] as Number).toFloat(),
                (values[0] as Number).toFloat(),
                (values[2] as Number).toFloat(),
                (values[3] as Number).toFloat(),
                ceil((values[4] as Number).toFloat().toDouble()).toFloat().toInt()
            ),
            qosResult.second
        )
    }

}
