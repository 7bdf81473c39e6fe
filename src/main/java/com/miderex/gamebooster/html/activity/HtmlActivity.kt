/*
 * Hosts one HtmlFragment that loads the URL passed in the launching intent, and sends the hardware
 * back key into the fragment's web view history before the screen closes. onCreate either reuses a
 * fragment the manager restored under its tag or builds a new one with the URL copied into its
 * arguments. Either way it stores the fragment in webFragment, which onKeyDown reads later.
 */
package com.miderex.gamebooster.html.activity

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.base.BaseActivity
import app.html.HtmlConstants
import app.html.fragment.HtmlFragment
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class HtmlActivity : BaseActivity() {

    /**
     * Stays null until onCreate runs; after that it holds either the restored fragment or the
     * newly added one.
     */
    private var webFragment: HtmlFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags(false)
        setContentView(R.layout.activity_settings)

        // 设置返回图标的方向
        val iv = findViewById<ImageView>(R.id.iv_back)
        if (iv != null) {
            // When the image has no drawable, nothing is mirrored and the click handler below is
            // still attached.
            iv.drawable?.let {
                it.setAutoMirrored(true)
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_back)!!.setOnClickListener {
            finish()
        }

        // This may be null if the intent has no such extra; it is passed into the fragment's
        // arguments unchanged.
        val url = intent.getStringExtra(HtmlConstants.htmlUrlKey)

        // After recreation the manager has already re-added the fragment under this tag, so
        // returning here avoids stacking a second copy in fl_content.
        val restored = supportFragmentManager.findFragmentByTag(HtmlFragment.TAG) as? HtmlFragment
        if (restored != null) {
            webFragment = restored
            return
        }

        val fragment = HtmlFragment()
        val bundle = Bundle()
        bundle.putString(HtmlConstants.htmlUrlKey, url)
        fragment.arguments = bundle
        webFragment = fragment

        // Adding it under HtmlFragment.TAG is what lets the lookup above find it after recreation.
        supportFragmentManager.beginTransaction().add(R.id.fl_content, webFragment!!, HtmlFragment.TAG).commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fragment = webFragment
            if (fragment != null) {
                var isUsed = false
                // Navigate back inside the web view before leaving the screen
                val webView = fragment.webView
                // The fragment is told through onGoBack before the web view steps back one page,
                // and the key is consumed.
                if (webView != null && webView.canGoBack()) {
                    fragment.onGoBack()
                    fragment.webView?.goBack()
                    isUsed = true
                }
                // With no history, or no fragment, the key falls through to the superclass
                // handling.
                if (isUsed) {
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
