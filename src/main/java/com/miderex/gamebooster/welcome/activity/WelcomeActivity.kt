package com.miderex.gamebooster.welcome.activity

import android.os.Bundle
import app.base.BaseActivity
import app.welcome.fragment.StartUpFragment
import app.welcome.fragment.WelcomeFragment
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

/**
 * The launcher screen: the start-up page (StartUpFragment), then the welcome pager (WelcomeFragment), whose
 * accept button opens MainActivity.
 */
class WelcomeActivity : BaseActivity(), StartUpFragment.StartUpCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags(false)
        setContentView(R.layout.activity_welcome)
        if (savedInstanceState == null) {
            val fragment = StartUpFragment()
            fragment.callback = this
            supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment, fragment.TAG).commit()
        } else {
            (supportFragmentManager.findFragmentById(R.id.fl_content) as? StartUpFragment)?.callback = this
        }
    }

    override fun onFinished() {
        if (isFinishing || supportFragmentManager.isStateSaved) return
        val fragment = WelcomeFragment()
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment, fragment.TAG).commit()
    }
}
