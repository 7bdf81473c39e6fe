package app.recording.ui

import com.miderex.gamebooster.windowtools.WindowToolActivity

/**
 * The activity's refresh wrapped as a () -> Unit, for APIs that take a plain callback.
 */
class FloatWindowRefreshAction(private val owner: WindowToolActivity) : () -> Unit {
    override fun invoke() {
        owner.refresh()
    }
}
