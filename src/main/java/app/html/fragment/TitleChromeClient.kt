/*
 * Copies each page title the WebView reports into the toolbar title TextView. This happens only
 * when the fragment's host is an HtmlActivity; otherwise the title is ignored.
 */
package app.html.fragment

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.miderex.gamebooster.html.activity.HtmlActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class TitleChromeClient(private val fragment: HtmlFragment) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)

        val activity = fragment.activity as? HtmlActivity
        activity?.findViewById<TextView>(R.id.tv_toolbar_title)?.text = title
    }
}
