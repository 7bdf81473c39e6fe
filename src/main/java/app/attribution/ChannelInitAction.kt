package app.attribution

import android.content.Context
import com.miderex.attribution.ChannelListener

class ChannelInitAction(
    private val repository: ChannelRepository,
    private val context: Context,
    private val listener: ChannelListener
) {
    suspend operator fun invoke() {
        try {
            repository.initChannel(context, listener)
        } finally {
            // The in-progress flag is cleared once initChannel returns or throws.
            repository.isInitializing.getAndSet(false)
        }
    }
}
