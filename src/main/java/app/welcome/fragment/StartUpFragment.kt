/*
 * Holds the startup layout on screen until enough visible time has passed, then calls
 * callback.onFinished. onResume and onStop toggle isResumed, and the coroutine counts a 500 ms
 * tick only while that flag is set, so time spent in the background does not count. onDestroyView
 * cancels the job and clears the callback, so nothing fires after the view is gone.
 */
package app.welcome.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import app.base.ManagerFragment
import app.welcome.WelcomeViewModel
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Start up welcome fragment
 */
class StartUpFragment: ManagerFragment() {

    companion object {
                                                                                                        // const values
                                                                                                        const val ZERO_ARG = 0
    }

    interface StartUpCallback {
        fun onFinished()
    }

    /**
     * Uses the activity's viewModelStore, so this is the same WelcomeViewModel instance that
     * WelcomeFragment gets in the same activity.
     */
    private val viewModel by createViewModelLazy(
        WelcomeViewModel::class,
        {
            requireActivity().viewModelStore
        },
        {
            manager
        }
    )

    private var isResumed = false
    private var startUpJob: Job? = null
    /**
     * Must be set before the ticks finish; it is read only once, when the coroutine completes.
     */
    var callback: StartUpCallback? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_startup, parent, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling interrupts the pending delay, so the loop ends before it can reach
        // onFinished.
        startUpJob?.cancel()
        startUpJob = null
        // The coroutine is cancelled with the view; clearing the callback here makes a late onFinished
        // reach no one.
        callback = null
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onStop() {
        super.onStop()
        isResumed = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        var showFinished = 0
        // If the fragment stays resumed throughout, showFinished reaches 1, 2 and 3 after 500,
        // 1000 and 1500 ms, and onFinished runs at about 1500 ms; every tick spent paused or
        // stopped adds 500 ms.
        startUpJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            // show start up page until three 500 ms ticks have passed while resumed
            if (showFinished <= 2) {
                delay(500)
                loop@while (true) {
                    if (isResumed)
                        showFinished++


                    if (showFinished > 2)
                        break@loop


                    delay(500)
                }
            }

            // finished
            callback?.onFinished()
        }
    }
}
