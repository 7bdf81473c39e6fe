package app.attribution

import android.content.Context
import android.os.Bundle
import com.miderex.attribution.ChannelListener
import com.miderex.attribution.ChannelManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicBoolean

class ChannelRepository {
    val started = AtomicBoolean(false)
    val isInitializing = AtomicBoolean(false)

    suspend fun start(context: Context, listener: ChannelListener) {
        if (isInitializing.compareAndSet(false, true)) ChannelInitAction(this, context, listener)()
    }

    /**
     * Stores the channel and sub channel of the first attribution task that gives a bundle within
     * the timeout, or of the default Google Play bundle.
     */
    suspend fun initChannel(context: Context, listener: ChannelListener) {
        if (!AttributionState.enabled) return
        val timeout = AttributionState.config.timeout
        val tasks = listOf(
            ChannelManager.ATTRIBUTION_TASK_KOCHAVA,
            ChannelManager.ATTRIBUTION_TASK_INSTALL_REFERRER,
            ChannelManager.ATTRIBUTION_TASK_VIDMATE_APK_POSTBACK_LIGHTSAIL,
            ChannelManager.ATTRIBUTION_TASK_VIDMATE_APK_POSTBACK_MASTER
        )
        val bundle = withTimeoutOrNull(timeout) { fetchChannelBundle(timeout, tasks) }
            ?: AttributionState.defaultChannelBundle
        bundle.getString(ChannelManager.KEY_CHANNEL)?.let { SaveInstallChannelAction2(it)() }
        bundle.getString(ChannelManager.KEY_SUB_CHANNEL)?.let { SaveInstallSubChannelAction2(it)() }
    }

    /** The first non-null bundle of the tasks in list; a task giving null hands on to the rest. */
    suspend fun fetchChannelBundle(timeout: Long, list: List<Any>): Bundle? {
        if (list.isEmpty()) return null
        val results = ArrayList<Any>()
        return select {
            list.forEach { task ->
                @Suppress("UNCHECKED_CAST")
                (task as Deferred<Bundle?>).onAwait {
                    InitChannelBundleAction(list - task, this, this@ChannelRepository, results, timeout)(it)
                }
            }
        }
    }

    companion object {
        val instance: ChannelRepository by lazy { ChannelRepository() }
    }
}
