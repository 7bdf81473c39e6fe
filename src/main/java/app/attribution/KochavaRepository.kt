package app.attribution

import android.content.Context
import com.kochava.base.Tracker
import kotlinx.coroutines.channels.Channel

class KochavaRepository {

    /**
     * Starts the Kochava tracker and waits for the network and campaign it reports. Without the
     * SDK at runtime both are null.
     */
    suspend fun resolve(context: Context, kochavaId: String, channel: Channel<String?>): Pair<String?, String?> {
        if (!safeStartKochavaTracker(context, kochavaId, channel)) return Pair(null, null)
        // KochavaAttributionListener offers a (network, campaign) pair into the channel.
        val result: Any? = channel.receive()
        val pair = result as? Pair<*, *>
        return Pair(pair?.first as String?, pair?.second as String?)
    }

    private fun safeStartKochavaTracker(context: Context, kochavaId: String, channel: Channel<*>): Boolean =
        try {
            Tracker.configure(
                Tracker.Configuration(context.applicationContext)
                    .setAppGuid(kochavaId)
                    .setAttributionUpdateListener(KochavaAttributionListener(this, channel))
            )
            true
        } catch (e: NoClassDefFoundError) {
            false
        }

    companion object {
        val instance: KochavaRepository by lazy { KochavaRepositoryFactory.INSTANCE.invoke() as KochavaRepository }
    }
}
