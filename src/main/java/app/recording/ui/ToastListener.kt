/*
 * A guide listener tied to one WindowToolActivity that shows the activity's float window again
 * once the guide layer is removed.
 */
package app.recording.ui

import com.miderex.gamebooster.windowtools.WindowToolActivity
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener

class ToastListener(private val activity: WindowToolActivity) : OnGuideChangedListener {
    /**
     * Brings the float window back; onShowed does nothing.
     */
    override fun onRemoved(current: Controller?) {
        activity.showFloatWindow()
    }

    override fun onShowed(current: Controller?) {

    }
}
