/*
 * Handles taps on the home clean button. It refuses while the booster is connecting and lets one
 * clean through per 20-second window using the fragment's guideRequested flag. It then frees
 * memory for the selected game's package, plays the tube animation, logs an analytics event and
 * refreshes the memory display.
 */
package app.home.fragment

import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import app.booster.BoosterManager
import app.booster.CleanTools
import app.common.AppUtils
import app.datasource.MemStore
import app.firebase.FirebaseRepository
import app.home.anim.ToastJobHolder
import app.home.anim.cleaner.CleanTubeResetRunnable
import com.miderex.gamebooster.widget.cleaner.CleanTubeAnimationView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CleanButtonClickListener(
	val fragment: HomeFragment,
) : View.OnClickListener {

	override fun onClick(v: View?) {
		if (BoosterManager.instance.isConnecting()) {
			val context = fragment.requireContext()
			// A toast is launched only when the job stored in ToastJobHolder is null or no longer
			// active, so refusals from any branch never stack toasts.
			if (ToastJobHolder.job?.isActive != true) {
				ToastJobHolder.job = GlobalScope.launch(Dispatchers.Main) {
					Toast.makeText(context, "Please wait until the process finished.", Toast.LENGTH_SHORT).show()
				}
			}
			return
		}
		fragment.viewModel.viewModelScope.launch {
			// Guard clean request from duplicate requests
			if (!fragment.guideRequested.compareAndSet(false, true)) {
				// Reaching here means the flag was already true, so a clean ran within the last 20
				// seconds or is still running.
				val context = fragment.requireContext()
				val text = fragment.getString(R.string.cleaned_just_now)
				if (ToastJobHolder.job?.isActive != true) {
					ToastJobHolder.job = GlobalScope.launch(Dispatchers.Main) {
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
					}
				}
				return@launch
			}
			// Check animation duplication
			val animView = fragment.view?.findViewById<CleanTubeAnimationView>(R.id.cv_home_cleaner_tube_animation)
			if (animView == null) {
				// The flag is released so the next tap can try again once the view exists.
				fragment.guideRequested.getAndSet(false)
				return@launch
			}
			if (animView.started.get()) {
				val context = fragment.requireContext()
				if (ToastJobHolder.job?.isActive != true) {
					ToastJobHolder.job = GlobalScope.launch(Dispatchers.Main) {
						Toast.makeText(context, "Please wait until the cleaning finished.", Toast.LENGTH_SHORT).show()
					}
				}
				fragment.guideRequested.getAndSet(false)
				return@launch
			}
			// -- Start clean
			// 提前处理逻辑，后续添加动画
			val selectedApk = fragment.viewModel.selectedGame.value?.packageName ?: MemStore.context.packageName
			// Falls back to this app's own package when no game is selected, and memory is read
			// after cleaning so the display shows post-clean figures.
			CleanTools.cleanMemory(listOf(selectedApk), 2)
			val memoryInfo = CleanTools.getCurrentMemInfo()
			// -- Start animation
			val target = fragment.view?.findViewById<CleanTubeAnimationView>(R.id.cv_home_cleaner_tube_animation)
			if (target != null) {
				if (target.started.compareAndSet(false, true)) {
					target.apply {
						// Progress is 100 minus the second value of the memory info, so 35 gives
						// 65, and the colour is then derived from that progress.
						progress = (100 - memoryInfo.second).toInt()
						progressColor = with(AppUtils) { (progress).colorForLevel() }
						// The loop stops at once and resumes at 1500 ms, when the finish animator
						// also starts, and the reset runnable follows at 1700 ms.
						setLoopRunning(0, false)
						progressAnimator?.apply {
							startDelay = 0
							start()
						}
						fillAnimator?.apply {
							startDelay = 0
							start()
						}
						setLoopRunning(1500, true)
						finishAnimator?.apply {
							startDelay = 1500
							start()
						}
						postDelayed(CleanTubeResetRunnable(target), 1700)
					}
				}
			}
			// Reporting
			FirebaseRepository.instance.analytics?.logEvent(
				"home_clean",
				bundleOf(
					"source" to fragment.viewModel.state,
				),
			)
			// Display memory info
			fragment.updateMemoryInfo(memoryInfo)
			// Auto resets guideRequested after 20s
			delay(20000L)
			// Only after this delay can another tap pass the compareAndSet guard.
			fragment.guideRequested.getAndSet(false)
		}
	}
}
