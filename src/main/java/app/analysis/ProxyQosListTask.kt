/*
 * Launches a coroutine on the IO dispatcher, in a new scope, for a ProxyQos list.
 */
package app.analysis

import com.miderex.core.model.ProxyQos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun proxyQosListTask(proxyQosList: List<ProxyQos>) {
    CoroutineScope(Dispatchers.IO).launch {
    }
}
