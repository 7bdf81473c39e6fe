/*
 * Hosts LocationFragment and routes both the on-screen back button and the back key through an
 * interstitial ad before finishing. The refresh button uses the view model's dialogShown flag as a
 * one-time gate. The first successful tap spins the icon and sets loadingState to true. Later taps
 * show a "refreshed just now" toast instead, and ToastJobHolder keeps these toasts to one
 * coroutine at a time.
 */
package com.miderex.gamebooster.location.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import app.ads.AdRequest
import app.ads.AdsRepository
import app.base.BackToHomeListener
import app.base.BaseActivity
import app.booster.BoosterManager
import app.region.viewmodel.RegionViewModel
import app.location.fragment.LocationFragment
import app.home.anim.showToastCoroutine
import app.home.anim.ToastJobHolder
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LocationActivity : BaseActivity() {

    private val viewModel: RegionViewModel by viewModels {
        settingsRepo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags(false)
        setContentView(R.layout.activity_location)
        // These are reassigned on every onCreate, so the view model points at the current activity
        // instance after recreation.
        viewModel.activity = this
        viewModel.fragmentManager = supportFragmentManager

        val fragment = supportFragmentManager.findFragmentByTag("TabLocationFragment")
        // The `!is` check also covers a null lookup, so the fragment is added on first creation
        // and skipped when it was restored. Executing the transaction at once attaches it before
        // the listeners are set up.
        if (fragment !is LocationFragment) {
            supportFragmentManager.beginTransaction().add(R.id.fl_content, LocationFragment(), "TabLocationFragment").commitAllowingStateLoss()
            supportFragmentManager.executePendingTransactions()
        }

        // Unlike the back key, this button shows the ad whether or not the booster has started.
        findViewById<AppCompatImageView>(R.id.iv_back)
            ?.setOnClickListener {
                    val next = {
                        finish()
                    }
                    val adRef = Ref.ObjectRef<AdRequest?>()
                    adRef.element = AdsRepository.getInstance().showInterstitialAd(3, this@LocationActivity,
                        BackToHomeListener(viewModel, adRef, next))
            }

        // Setting any click listener makes the view clickable, so taps on it stop there instead of
        // reaching views underneath.
        findViewById<View>(R.id.view_location_no_server)?.setOnClickListener(NoOpClickListener)
        // Pivots at half the view's own width and height turn the icon about its centre. It makes
        // one full turn in 500 ms at a constant speed and plays once. fillAfter keeps the last
        // frame.
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val lin = LinearInterpolator()
        rotate.setInterpolator(lin)
        rotate.setDuration(500)
        rotate.repeatCount = 0
        rotate.fillAfter = true

        findViewById<AppCompatImageView>(R.id.iv_refresh)?.setOnClickListener {
            // compareAndSet changes false to true atomically, so only a tap that finds the flag
            // false starts the spin and the loading; this code never sets it back.
            if (viewModel.dialogShown.compareAndSet(false, true)) {
                findViewById<AppCompatImageView>(R.id.iv_refresh).startAnimation(rotate)
                viewModel.loadingState.setValue(true)
            } else {
                val text = this@LocationActivity.getString(R.string.refreshed_just_now)
                // Only one toast job runs at a time
                val job = ToastJobHolder.job
                // Taps made while a toast is still showing are dropped rather than queued.
                if (job == null || !job.isActive) {
                    // The coroutine runs on the main thread because it touches the UI, and
                    // GlobalScope does not cancel it when the activity is destroyed.
                    ToastJobHolder.job = GlobalScope.launch(Dispatchers.Main, block = { showToastCoroutine(this@LocationActivity, text) })
                }
            }
        }
    }

    /**
     * A shared, stateless listener whose only job is to consume the click.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // This follows the same ad-then-finish path as the back button, but only while the booster
        // is started; otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && BoosterManager.instance.isStarted()) {
            val next = {
                finish()
            }
            val adRef = Ref.ObjectRef<AdRequest?>()
            adRef.element = AdsRepository.getInstance().showInterstitialAd(3, this, BackToHomeListener(viewModel, adRef, next))
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
