package app.recording.ui

import com.miderex.gamebooster.windowtools.WindowToolActivity
import l.c.a.a.a.c
import l.c.a.a.c.a

class ToastListener(private val activity: WindowToolActivity) : a {
    /**
     * Brings the float window back; a below does nothing.
     */
    override fun b(current: c) {
        activity.showFloatWindow()
    }

    override fun a(current: c) {

    }
}
