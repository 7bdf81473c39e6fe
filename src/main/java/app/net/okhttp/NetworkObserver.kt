package app.net.okhttp

import androidx.lifecycle.Observer

/**
 * Watches the network for [owner]: when the network changes, a ParamsInterceptor encodes its
 * parameters (operator, network) again on the next request.
 */
class NetworkObserver<T>(private val owner: Any) : Observer<T> {
    override fun onChanged(value: T) {
        (owner as? ParamsInterceptor)?.encodeStarted?.set(true)
    }
}
