package app.datasource

import com.miderex.sdk.exposed.model.Server
import l.e.e.f0.a

/**
 * Same pattern, binding the superclass type argument to Server.
 */
class ServerListToken : a<Server>()
