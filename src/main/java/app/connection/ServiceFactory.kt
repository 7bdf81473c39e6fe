/*
 * Resolves ServerQueryService from ServiceLocator whenever it is invoked as a factory function.
 */
package app.connection

import app.serverlist.api.ServerQueryService

object ServiceFactory : () -> ServerQueryService {
    override fun invoke(): ServerQueryService = ServiceLocator.get(ServerQueryService::class.java)
}
