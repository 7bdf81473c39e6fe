/*
 * Runs a memory clean on tap, with a 20-second cooldown held in the fragment's guideRequested
 * flag. The work runs in a view-model coroutine. A tap during the cooldown only shows a toast, and
 * a tap while the tube animation plays shows a toast and stops. Otherwise it cleans memory for the
 * selected game's package (or the app's own package), animates the tube toward the new usage, logs
 * home_clean and refreshes the memory display.
 */
package app.home.fragment

import android.animation.ObjectAnimator
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import app.booster.CleanTools
import app.datasource.MemStore
import app.firebase.FirebaseRepository
import app.home.anim.showToastCoroutine
import app.home.anim.ToastJobHolder
import app.home.anim.cleaner.IndexProgressUpdateListener
import app.home.anim.cleaner.IndexResetRunnable
import com.miderex.gamebooster.datasource.proto.AppProto
import com.miderex.gamebooster.widget.cleaner.IndexCleanTubeAnimationView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CleanClickListener(val fragment: HomeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.viewModel.viewModelScope.launch {
            // A clean already ran during the cooldown: only tell the user
            if (!fragment.guideRequested.compareAndSet(false, true))
            {
                val context = fragment.requireContext()
                val str = fragment.getString(R.string.cleaned_just_now)
                // ToastJobHolder keeps one toast job, and a new toast starts only when there is no
                // job or the last one has finished, so repeated taps do not stack toasts.
                with(ToastJobHolder) {
                    val activeJob = job
                    if (activeJob == null || !activeJob.isActive) {
                            job = GlobalScope.launch(Dispatchers.Main) {
                                showToastCoroutine(context, str)
                            }
                    }
                }
                return@launch
            }
            val iacOne = fragment.view
                ?.findViewById<IndexCleanTubeAnimationView>(R.id.index_home_cleaner_tube_animation)
            if (iacOne != null && iacOne.animating.get()) {
                val context = fragment.requireContext()
                with(ToastJobHolder) {
                    if (job == null || !job!!.isActive) {
                        job = GlobalScope.launch(Dispatchers.Main) {
                            showToastCoroutine(context,  "Please wait until the cleaning finished.")
                        }
                    }
                }
                // compareAndSet above has just set the flag, so clearing it here lets a later tap
                // try again once the animation is over.
                fragment.guideRequested.getAndSet(false)
                return@launch
            }
            val it: AppProto? = fragment.viewModel.selectedGame.value
            CleanTools.cleanMemory(arrayListOf(it?.packageName ?: MemStore.context.packageName), 1)
            val sizes = CleanTools.getCurrentMemInfo()
            val oc =
                fragment.view?.findViewById<IndexCleanTubeAnimationView>(R.id.index_home_cleaner_tube_animation)
            if (oc != null) {
                // compareAndSet claims the animation so that two runs cannot overlap; the target
                // is 100 minus sizes.second, so 35 gives a progress of 65.
                if (oc.animating.compareAndSet(false, true)) {
                    oc.progress = (100 - (sizes.second as Number).toDouble()).toInt()
                    // The animator runs from 100 down to 0 and then up to the target over 1500 ms;
                    // the reset runnable is posted for 1700 ms, 200 ms after the animation ends.
                    ObjectAnimator.ofInt(100, 0, oc.progress).apply {
                        interpolator = oc.interpolator
                        duration = 1500L
                        addUpdateListener(IndexProgressUpdateListener(oc))
                        oc.animator = this
                        startDelay = 0L
                        start()
                    }
                    oc.postDelayed(IndexResetRunnable(oc), 1700L)
                }
            }
            val bundle = bundleOf("source" to fragment.viewModel.state)
            val instance = FirebaseRepository.instance
            instance.analytics?.logEvent("home_clean", bundle)
            fragment.updateMemoryInfo(sizes)
            // Suspending here keeps the flag set for 20000 ms; that span is the cooldown the first
            // check sees.
            delay(20000)
            fragment.guideRequested.getAndSet(false)
        }
    }
}
