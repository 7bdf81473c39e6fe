/*
 * Suspend block for a coroutine builder that returns the service's testPing result for one proxy
 * and ignores the scope.
 */
package app.vpn2

import com.miderex.core.model.Proxy
import kotlinx.coroutines.CoroutineScope

class GetPingCoroutine(private val proxy: Proxy, private val service: BaseVpnService) :
  suspend CoroutineScope.() -> Any? {

  override suspend fun invoke(p1: CoroutineScope): Any? {
    return service.testPing(proxy)
  }
}
