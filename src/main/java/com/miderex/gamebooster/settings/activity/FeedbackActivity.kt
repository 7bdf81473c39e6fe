/*
 * Hosts the feedback form. onCreate takes a positive submit count from the launching intent, then
 * attaches a FeedbackFragment or reuses the one found under its tag. It keeps that fragment so
 * onActivityResult can forward results with request code 200 to it.
 */
package com.miderex.gamebooster.settings.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.PermissionActivity
import app.feedback.fragment.FeedbackFragment
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

/**
 * 反馈界面
 *
 */
class FeedbackActivity : PermissionActivity() {

    private var currentFragment: Fragment? = null

    /**
     * Stays 0 unless the intent carries a value above 0 under the feedback_submite key, for
     * example 2 gives 2 while 0 or a missing extra leaves 0.
     */
    var feedbackSubmitCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags(needsNavBtn = false)
        setContentView(R.layout.activity_feedback)

        if (intent != null && intent.getIntExtra(FEEDBACK_SUBMITE_COUNT, 0) > 0) {
            feedbackSubmitCount = intent.getIntExtra(FEEDBACK_SUBMITE_COUNT, 0)
        }

        var fragment = supportFragmentManager.findFragmentByTag("FeedbackFragment")
        // After recreation the fragment manager restores the fragment under the same tag, so a new
        // one is added only when none is found, and the commit is allowed even if state was
        // already saved.
        if (fragment !is FeedbackFragment) {
            fragment = FeedbackFragment()
            supportFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "FeedbackFragment").commitAllowingStateLoss()
        }

        currentFragment = fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 200 is handed on to the fragment
        if (requestCode == 200) {
            currentFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val FEEDBACK_SUBMITE_COUNT = "feedback_submite"
    }
}
