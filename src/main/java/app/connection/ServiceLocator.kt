/*
 * Lazily creates and caches one shared instance per supported type: the Retrofit client, then the
 * API interfaces Retrofit generates from it. Each branch uses double-checked locking on the same
 * class lock. Every service branch calls back into get for Retrofit, so the client is always built
 * before any service. Types are matched in the order of the when branches, and unsupported types
 * throw.
 */
package app.connection

import app.logconfig.api.LogConfigService
import app.net.okhttp.Marker
import app.serverlist.api.ServerListService
import app.serverlist.api.ServerQueryService
import retrofit2.Retrofit
import kotlinx.coroutines.runBlocking

object ServiceLocator {

    /**
     * Each field caches the instance for one branch of get and stays null until that type is first
     * requested.
     */
    private var container: Retrofit? = null
    private var vpnRepository: ServerQueryService? = null
    private var connectionRepository: ServerListService? = null
    private var statsRepository: LogConfigService? = null
   private var pingRepository: Marker? = null

    fun <T> get(objectClass: Class<T>): T {
        return when {
            // isAssignableFrom asks whether Retrofit is a subtype of the requested class, so a
            // request for Object also lands here and returns the client; the first matching branch
            // wins.
            objectClass.isAssignableFrom(Retrofit::class.java) -> {
                if (container == null) {
                    synchronized(ServiceLocator::class.java) {
                        if (container == null) {
                            // runBlocking holds the calling thread until the client is built; if
                            // the builder yields null, the field stays null and the next call
                            // tries again.
                            container = (runBlocking {
                                InjectionSingletonCoroutine()()
                            } as Retrofit?)
                        }
                    }
                }
                @Suppress("UNCHECKED_CAST")
                container as T
            }
            objectClass.isAssignableFrom(ServerQueryService::class.java) -> {
                if (vpnRepository == null) {
                    synchronized(ServiceLocator::class.java) {
                        if (vpnRepository == null) {
                            // The nested get takes the same lock again, which JVM monitors allow
                            // because they are reentrant, so the thread does not block on itself.
                            vpnRepository =
                                get(Retrofit::class.java).create(ServerQueryService::class.java)
                        }
                    }
                }
                @Suppress("UNCHECKED_CAST")
                vpnRepository as T
            }
            objectClass.isAssignableFrom(ServerListService::class.java) -> {
                if (connectionRepository == null) {
                    synchronized(ServiceLocator::class.java) {
                        if (connectionRepository == null) {
                            connectionRepository =
                                get(Retrofit::class.java).create(ServerListService::class.java)
                        }
                    }
                }
                @Suppress("UNCHECKED_CAST")
                connectionRepository as T
            }

            objectClass.isAssignableFrom(LogConfigService::class.java) -> {
                if (statsRepository == null) {
                    synchronized(ServiceLocator::class.java) {
                        if (statsRepository == null) {
                            statsRepository =
                                get(Retrofit::class.java).create(LogConfigService::class.java)
                        }
                    }
                }
                @Suppress("UNCHECKED_CAST")
                statsRepository as T
            }
            objectClass.isAssignableFrom(Marker::class.java) -> {
                if (pingRepository == null) {
                    synchronized(ServiceLocator::class.java) {
                        if (pingRepository == null) {
                            pingRepository =
                                get(Retrofit::class.java).create(Marker::class.java)
                        }
                    }
                }
                @Suppress("UNCHECKED_CAST")
                pingRepository as T
            }
            else -> {
                // Reached for any class that none of the five branches matches.
                throw IllegalArgumentException("Unknown Singleton class")
            }
        }
    }
}
