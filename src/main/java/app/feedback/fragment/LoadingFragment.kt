/*
 * A non-cancelable dialog with no dimming shows a spinning progress icon with a text, then
 * replaces it with a success or failure result before closing itself or its activity.
 * onViewCreated starts an endless rotation, which is kept in rotationAnimator and cancelled on
 * dismiss. onStart puts a token into loadingState. showSuccess and showFailed each wait for and
 * consume one token in a Main-thread coroutine, so a result requested before the dialog has
 * started waits for it. setLoadingText must be called before the view is created to take effect.
 */
package app.feedback.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.base.BaseDialogFragment
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class LoadingFragment : BaseDialogFragment() {

    companion object {
        val TAG = LoadingFragment::class.java.simpleName

        /**
         * Does nothing unless added. Waits for onStart, then after 500–1299 ms shows the check and
         * text; 300 ms later either finishes the activity and runs endAction, or dismisses the dialog.
         */
        fun showSuccess(loading: LoadingFragment, successText: String,
                        closeActivity: Boolean = true, endAction: () -> Unit = NoOpAction) {

            if (loading.isAdded) {
                // The GlobalScope coroutine is not tied to the dialog's lifecycle. Every view
                // access goes through view?, so steps that run after the view is gone do nothing.
                GlobalScope.launch(Dispatchers.Main) {
                    loading.loadingState.receive()
                    // Flipping checked makes successive calls alternate between state_checked and
                    // its negation.
                    loading.checked = !loading.checked
                    var delay = 500L + Random.nextLong(800L)
                    loading.view?.findViewById<AppCompatImageView>(R.id.iv_loading_ok)?.postDelayed({
                        loading.view?.findViewById<View>(R.id.iv_loading_ok)?.visibility = View.VISIBLE
                        val state = intArrayOf(if (loading.checked) android.R.attr.state_checked else -android.R.attr.state_checked)
                        loading.view?.findViewById<ImageView>(R.id.iv_loading_ok)?.setImageState(state, true)
                        loading.view?.findViewById<TextView>(R.id.tv_content)?.text = successText

                        loading.view?.findViewById<View?>(R.id.iv_loading_ok)?.postDelayed({
                            // With closeActivity, the host activity is finished and endAction runs
                            // right after, without dismissing the dialog itself. Otherwise only
                            // the dialog is dismissed, and that is skipped if it was already
                            // removed.
                            if (closeActivity) {
                                loading.activity?.finish()
                                endAction()
                            } else {
                                if (loading.isAdded) {
                                    loading.dismissAllowingStateLoss()
                                }
                            }
                        }, 300L)
                    }, delay)

                    loading.view?.findViewById<AppCompatImageView>(R.id.pb_loading_progress)?.animate()?.alpha(0f)?.setDuration(300L)?.also {
                        // Starting the 300 ms fade 300 ms early makes it end as the icon appears.
                        // For example, a delay of 900 fades the spinner from 600 to 900 ms. The
                        // minimum delay of 500 keeps startDelay at 200 or more.
                        it.startDelay = delay - 300
                        it.start()
                    }
                }
            }
        }
    }

    private var checked = false

    /**
     * onViewCreated copies this into tv_content; null leaves the text empty.
     */
    private var loadingText: String? = null

    /**
     * It is kept so that onDismiss can stop the infinite rotation.
     */
    private var rotationAnimator: ValueAnimator? = null

    fun setLoadingText(loadingText: String) {
        this.loadingText = loadingText
    }

    // Receives a value once the fragment has started; results wait for it before animating
    private val loadingState = Channel<Boolean>(1)

    /**
     * Same timing as showSuccess, then a 1 → 1.2 → 1 scale pulse over 600 ms before dismissing.
     */
    fun showFailed(failedText: String) {

        if (isAdded) {
            GlobalScope.launch(Dispatchers.Main) {
                loadingState.receive()
                var animateDelay = 500L
                Random.nextLong(800L).also {
                    animateDelay += it
                }
                view?.findViewById<AppCompatImageView>(R.id.iv_loading_failed)?.postDelayed({
                    view?.findViewById<View>(R.id.iv_loading_failed)?.visibility = View.VISIBLE
                    // The animator has no target, so the update listener applies each value to
                    // both scaleX and scaleY. A non-Float value falls back to 1.
                    ObjectAnimator.ofFloat(1.0f, 1.2f, 1.0f).setDuration(600L).also {
                        it.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                            override fun onAnimationUpdate(animation: ValueAnimator) {
                                view?.findViewById<View>(R.id.iv_loading_failed)?.scaleX = animation.animatedValue as? Float ?: 1.0f
                                view?.findViewById<View?>(R.id.iv_loading_failed)?.scaleY = animation.animatedValue as? Float ?: 1.0f
                            }
                        })
                        it.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            // Dismissal comes when the pulse ends, 600 ms after the failure icon
                            // appears.
                            override fun onAnimationEnd(animation: Animator) {
                                if (isAdded) {
                                    dismissAllowingStateLoss()
                                }
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationStart(animation: Animator) {
                            }
                        })
                        it.start()
                    }
                    view?.findViewById<TextView>(R.id.tv_content)?.also {
                        it.setText(failedText)
                    }
                }, animateDelay)

                view?.findViewById<AppCompatImageView>(R.id.pb_loading_progress)?.animate()?.alpha(0f)?.setDuration(300L)?.also {
                    it.startDelay = animateDelay - 300
                    it.start()
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView: View? = null
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_loading2, container, false)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_content)!!.also {
            it.text = loadingText
        }

        // The icon turns 0 to 360 degrees every 1200 ms at constant speed, forever. The listener
        // reads this.view, so it does nothing once the view is destroyed.
        ObjectAnimator.ofFloat(0f, 360f).setDuration(1200L).also {
            it.repeatCount = ObjectAnimator.INFINITE
            it.interpolator = LinearInterpolator()
            it.addUpdateListener {
                this.view?.findViewById<ImageView>(R.id.pb_loading_progress)?.rotation = it.animatedValue as Float
            }

            it.start()
            rotationAnimator = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Without this, the infinite rotation would keep running after the dialog closes.
        rotationAnimator?.cancel()
    }

    override fun onStart() {
        super.onStart()
        // offer does not suspend. With capacity 1, a second onStart before any receive drops its
        // token. Each result call consumes one token, so a later result call waits for the next
        // onStart.
        loadingState.offer(true)
    }

    override fun onResume() {
        super.onResume()
        // The window is sized to its content with no dimming. setCancelable(false) stops back
        // presses and outside taps from dismissing it, so it closes through the result paths.
        dialog?.also {
            it.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog?.also {
            it.window?.setDimAmount(0f)
        }
        dialog?.also {
            it.setCancelable(false)
        }
    }
}
