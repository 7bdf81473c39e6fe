/*
 * When invoked, stores the given VpnApi as the repository's localStore; nothing actually suspends.
 */
package app.connection

import app.vpn.control.VpnApi

internal class ConnectionListenerCoroutine(private val owner: ConnectionRepository, private val service: VpnApi) {

    suspend operator fun invoke(){
        owner.localStore = service
    }
}
