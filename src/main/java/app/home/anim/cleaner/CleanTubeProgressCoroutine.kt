/*
 * Shows the current memory info on the tube view, then sets its wave progress to 100. The wave
 * step is skipped if no view with that id is found.
 */
package app.home.anim.cleaner

import app.booster.CleanTools
import com.miderex.gamebooster.widget.cleaner.CleanTubeAnimationView
import com.miderex.gamebooster.widget.cleaner.WaveProgressView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class CleanTubeProgressCoroutine(
	private val view: CleanTubeAnimationView
) {

	suspend fun run() {
		view.showMemoryInfo(CleanTools.getCurrentMemInfo())
		
		val waveProgressView =
			view.findViewById<WaveProgressView>(R.id.wv_home_cleaner)
		waveProgressView?.setProgress((100).toInt())
		
	}
}
