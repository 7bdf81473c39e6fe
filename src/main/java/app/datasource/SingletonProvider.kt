/*
 * Hands out one lazily created Retrofit service for each supported API interface, all built from
 * the shared RetrofitHolder.RETROFIT instance. The field that getInstance fills is picked from the
 * requested class.
 */
package app.datasource

import app.block.api.BlockApi
import app.datasource.net.RetrofitHolder
import feedback.api.FeedbackApi
import app.network.api.GameInfoApi
import app.upgrade.UpgradeApi

object SingletonProvider {
    /**
     * A public mutable slot that getInstance never reads or fills, so callers must set it
     * directly.
     */
    var preferenceStore: ViewModelFactory? = null
    private var memoryStore: FeedbackApi? = null
    private var adsStore: GameInfoApi? = null
    private var networkStore: UpgradeApi? = null
    private var analyticsStore: BlockApi? = null


    /**
     * Dispatch uses isAssignableFrom, so the requested class must be the API interface itself or
     * one of its supertypes. For example, Any::class.java matches the first branch and returns the
     * FeedbackApi service. An unrelated class throws IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getInstance(objectClass : Class<T>) : T {
        return when {
            // Double-checked locking: the outer check skips the lock once the service exists, and
            // the inner check stops two threads that both saw null from creating two services. All
            // four branches share one class-level lock.
            objectClass.isAssignableFrom(FeedbackApi::class.java) -> {
                if (memoryStore == null) {
                    synchronized(SingletonProvider::class.java) {
                        if (memoryStore == null) {
                            memoryStore = RetrofitHolder.RETROFIT.create(
                                FeedbackApi::class.java)
                        }
                    }
                }
                // The unchecked cast holds because the branch condition guarantees that T is a
                // supertype of the service interface.
                memoryStore as T
            }
            objectClass.isAssignableFrom(GameInfoApi::class.java) -> {
                if (adsStore == null) {
                    synchronized(SingletonProvider::class.java) {
                        if (adsStore == null) {
                            adsStore = RetrofitHolder.RETROFIT.create(
                                GameInfoApi::class.java)
                        }
                    }
                }
                adsStore as T
            }
            objectClass.isAssignableFrom(UpgradeApi::class.java) -> {
                if (networkStore == null) {
                    synchronized(SingletonProvider::class.java) {
                        if (networkStore == null) {
                            networkStore = RetrofitHolder.RETROFIT.create(
                                UpgradeApi::class.java)
                        }
                    }
                }
                networkStore as T
            }
            objectClass.isAssignableFrom(BlockApi::class.java) -> {
                if (analyticsStore == null) {
                    synchronized(SingletonProvider::class.java) {
                        if (analyticsStore == null) {
                            analyticsStore = RetrofitHolder.RETROFIT.create(
                                BlockApi::class.java)
                        }
                    }
                }
                analyticsStore as T
            }
            else -> {
                throw IllegalArgumentException("Unknown Singleton class")
            }
        }
    }
}
