/*
 * Drives a simulated progress bar. Each run adds 3 and reposts itself 10 ms later until progress
 * reaches 96, which takes 32 steps (about 320 ms) from 0. The weak reference lets a destroyed
 * fragment be collected.
 */
package app.html.fragment

import android.widget.ProgressBar
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import java.lang.ref.WeakReference

class FragmentProgressRunnable(fragment: HtmlFragment) : Runnable {

    private val fragmentRef = WeakReference(fragment)

    override fun run() {
        val fragment = fragmentRef.get() ?: return
        if (fragment.progressValue < 96) {
            fragment.progressValue += 3
            fragment.getView()?.findViewById<ProgressBar>(R.id.progress_bar)?.progress = fragment.progressValue
            fragment.handler.postDelayed(fragment.progressRunnable, 10)
        }
    }
}
