package app.attribution

import com.kochava.base.AttributionUpdateListener
import kotlinx.coroutines.channels.Channel
import org.json.JSONObject

class KochavaAttributionListener(
    val repository: KochavaRepository,
    val channel: Channel<*>
) : AttributionUpdateListener {

    override fun onAttributionUpdated(attribution: String) {
        val json = JSONObject(attribution)
        val network = json.optString("network")
        val campaign = json.optString("campaign")
        @Suppress("UNCHECKED_CAST")
        (channel as Channel<Any?>).offer(Pair(network, campaign))
    }
}
