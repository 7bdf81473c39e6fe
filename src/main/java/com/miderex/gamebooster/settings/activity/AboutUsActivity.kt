/*
 * Shows the about screen: after the window flags and layout are set, the back, privacy policy and
 * feedback views each get a SettingsClickListener with its own index (0, 1 and 2) and this
 * activity, and the version text is filled in.
 */
package com.miderex.gamebooster.settings.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseActivity
import unnamed.SettingsClickListener
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class AboutUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags(needsNavBtn = false)
        setContentView(R.layout.activity_about_us)

        findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener(SettingsClickListener(0, this))
        findViewById<TextView>(R.id.tv_privacy_policy)?.setOnClickListener(SettingsClickListener(1, this))
        findViewById<TextView>(R.id.tv_feedback)?.setOnClickListener(SettingsClickListener(2, this))
        // The version is passed as a format argument to the about_us_version resource, so where it
        // appears in the text is decided by that resource.
        findViewById<AppCompatTextView>(R.id.tv_version)?.text = getString(R.string.about_us_version, "1.3.7")
    }
}
