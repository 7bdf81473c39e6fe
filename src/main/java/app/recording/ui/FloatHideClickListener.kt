/*
 * Shows the floating window's memory info one second after each tap, in a new Main coroutine per
 * tap; nothing happens if floatWindow is null by then.
 */
package app.recording.ui

import android.view.View
import com.miderex.gamebooster.windowtools.WindowToolActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FloatHideClickListener(private val activity: WindowToolActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            activity.floatWindow?.showMemoryInfo()
        }
    }
}
