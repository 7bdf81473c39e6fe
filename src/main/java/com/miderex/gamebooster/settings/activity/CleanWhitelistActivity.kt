/*
 * Hosts a CleanWhitelistFragment in the fl_content container of the welcome layout.
 */
package com.miderex.gamebooster.settings.activity

import android.os.Bundle
import app.base.BaseActivity
import app.feedback.fragment.CleanWhitelistFragment
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class CleanWhitelistActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags(needsNavBtn = false)
        setContentView(R.layout.activity_welcome)
        val fragment = CleanWhitelistFragment()
        // Pending transactions are flushed first, so the lookup below sees a fragment restored
        // after recreation, and a new one is added only when the container is empty, which
        // prevents a duplicate.
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_content, fragment, fragment.TAG).commit()
        }
    }
}
