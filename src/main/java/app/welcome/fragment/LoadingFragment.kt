/*
 * Full-screen, non-cancelable dialog that shows the startup layout for roughly loadingDurationMs
 * and then dismisses itself. The caller sets loadingDurationMs and isDataReady before the view is
 * created. onViewCreated starts a coroutine that splits the duration into four equal waits. Before
 * each wait it shows a rounded-up seconds countdown if isDataReady is true at that moment,
 * otherwise it hides that text. onStart lets the window draw behind the status bar.
 */
package app.welcome.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.base.BaseDialogFragment
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.ceil

class LoadingFragment: BaseDialogFragment() {

    companion object {
        val TAG = LoadingFragment::class.java.simpleName
    }


    /**
     * With 0 every wait is 0, so the four steps run without pausing and the dialog dismisses at
     * once.
     */
    var loadingDurationMs = 0L
    var isDataReady = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(context, R.style.StartUpPageTheme)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_startup, parent, false)
    }

    override fun onStart() {
        super.onStart()

        val activity = requireActivity()
        // Window setup is skipped when the host activity is already finishing.
        if (!activity.isFinishing()) {
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // 0 is a fully transparent status bar, letting the fullscreen layout flags show
            // content beneath it.
            dialog?.window?.statusBarColor = 0
            dialog?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            dialog?.window?.setWindowAnimations(R.style.LoadingFragmentAnimation)
            dialog?.setCancelable(false)
            dialog?.setOnDismissListener {

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        GlobalScope.launch(Dispatchers.Main.immediate) {
            // Integer division: 3000 ms gives 750 per step; 10 ms gives 2, so only 8 ms are waited
            // in total.
            val delayUnit = loadingDurationMs / 4
            for (i in 0 until 4) {
                when (isDataReady) {
                    true -> {
                        this@LoadingFragment.view?.findViewById<TextView>(R.id.tv_startup_loading_data)?.run {
                            visibility = View.VISIBLE
                            // Remaining seconds round up: for 3000 ms, steps 0 to 3 show 3, 3, 2
                            // and 1 (2.25, 1.5 and 0.75 seconds round up).
                            text = getString(R.string.startup_loading_data, ceil((loadingDurationMs - (delayUnit * i)) / 1000.0).toInt())
                        }
                    }
                    else -> {
                        this@LoadingFragment.view?.findViewById<TextView>(R.id.tv_startup_loading_data)?.run {
                            visibility = View.GONE
                        }
                    }
                }


                delay(delayUnit)
            }

            // The GlobalScope coroutine outlives the fragment, so it dismisses only while still
            // added; allowing state loss avoids an exception if state was already saved.
            if (isAdded)
                dismissAllowingStateLoss()
        }
    }


}
