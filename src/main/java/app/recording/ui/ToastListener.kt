package app.recording.ui

import com.miderex.gamebooster.windowtools.WindowToolActivity
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener

class ToastListener(private val activity: WindowToolActivity) : OnGuideChangedListener {
    /**
     * Brings the float window back; a below does nothing.
     */
    override fun b(current: Controller) {
        activity.showFloatWindow()
    }

    override fun a(current: Controller) {

    }
}
