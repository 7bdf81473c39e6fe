/*
 * Shows GamesFragment in fl_content. While the booster reports it has started, the back key is
 * intercepted so that an interstitial ad is shown before the screen finishes. The view model, the
 * ad reference and the finish callback are all handed to BackToHomeListener.
 */
package com.miderex.gamebooster.library.activity

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import app.ads.AdRequest
import app.ads.AdsRepository
import app.base.BackToHomeListener
import app.base.BaseActivity
import app.booster.BoosterManager
import app.games.viewmodel.GameCountViewModel
import app.games.ui.GamesFragment
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlin.jvm.internal.Ref

class GamesActivity : BaseActivity() {

    /**
     * The lambda is the factory producer, so settingsRepo serves as the ViewModelProvider factory.
     */
    private val viewModel: GameCountViewModel by viewModels {
        settingsRepo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags(false)
        setContentView(R.layout.activity_welcome)

        val fragment = GamesFragment()

        // This flushes pending work so the lookup below sees a fragment the framework restored,
        // which keeps recreation from adding a second one.
        supportFragmentManager.executePendingTransactions()

        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            // fragment.tag is null for a fragment not yet added, so it is added without a tag.
            supportFragmentManager.beginTransaction().add(R.id.fl_content, fragment, fragment.tag).commitAllowingStateLoss()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && BoosterManager.instance.isStarted()) {
            val next = {
                finish()
            }
            // Holds the ad call's result so the listener can reach it
            val adRef = Ref.ObjectRef<AdRequest?>()
            // The listener gets the reference while it is still empty; its element is filled in
            // only after showInterstitialAd returns.
            adRef.element = AdsRepository.getInstance().showInterstitialAd(3, this, BackToHomeListener(viewModel, adRef, next))
            // The key is consumed here, and finishing is left to next, which is handed to the
            // listener.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
