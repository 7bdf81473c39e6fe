package app.attribution

import android.content.Context
import com.miderex.attribution.ChannelListener

class ChannelInitAction(
    private val repository: ChannelRepository,
    private val context: Context,
    private val listener: ChannelListener
) {
    suspend operator fun invoke() {
        repository.initChannel(context, listener)
        // The in-progress flag is cleared only after initChannel returns.
        repository.isInitializing.getAndSet(false)
    }
}
