/*
 * Hosts the settings list and controls leaving it. Both the toolbar back button and the back key
 * finish at once while the booster is not started. Otherwise they first request interstitial ad 3,
 * and a BackToHomeListener holding the view model, the ad reference and a finish callback ends the
 * screen. The SettingsFragment is added only when none is already found under its tag.
 */
package com.miderex.gamebooster.settings.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import app.ads.AdRequest
import app.ads.AdsRepository
import app.base.BackToHomeListener
import app.base.BaseActivity
import app.booster.BoosterManager
import app.feedback.FeedbackViewModelHolder
import app.feedback.fragment.SettingsFragment
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlin.jvm.internal.Ref

/**
 * 设置列表
 *
 */

class SettingsActivity : BaseActivity() {

    /**
     * Created lazily on first access through the settingsRepo factory, and handed to the listener
     * on both back paths.
     */
    private val viewModel: FeedbackViewModelHolder by viewModels { settingsRepo }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags(needsNavBtn = false)
        setContentView(R.layout.activity_settings)

        // A SettingsFragment restored under this tag is reused, and queued transactions are
        // flushed before a new one is added.
        if (supportFragmentManager.findFragmentByTag("SettingsFragment") !is SettingsFragment) {
            supportFragmentManager.executePendingTransactions()
            val settingsFragment = SettingsFragment()
            if (!settingsFragment.isAdded) {
                supportFragmentManager.beginTransaction().add(R.id.fl_content, settingsFragment, "SettingsFragment").commit()
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!BoosterManager.instance.isStarted()) {
                    finish()
                } else {
                    // The listener reads the ad result through this reference
                    val adRef = Ref.ObjectRef<AdRequest?>()
                    val listener = BackToHomeListener(viewModel, adRef, {
                        finish()
                    })
                    // The ad request can be stored only after the listener exists, because the
                    // listener is passed into the call that returns it, so the reference holds
                    // null until this assignment completes.
                    adRef.element = AdsRepository.getInstance().showInterstitialAd(
                        3, this@SettingsActivity, listener
                    )
                }
            }
        })

        findViewById<TextView>(R.id.tv_toolbar_title)?.text = getString(R.string.settings_title)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (BoosterManager.instance.isStarted()) {
                val adRef = Ref.ObjectRef<AdRequest?>()
                val listener = BackToHomeListener(viewModel, adRef, {
                    finish()
                })
                adRef.element = AdsRepository.getInstance().showInterstitialAd(
                    3, this@SettingsActivity, listener
                )
                // Returning true consumes the back key, so the default back handling does not run
                // and finishing is left to the listener.
                true
            } else {
                // With the booster not started, the default back handling runs instead.
                super.onKeyDown(keyCode, event)
            }
        } else super.onKeyDown(keyCode, event)
    }

}
