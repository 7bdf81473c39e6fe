/*
 * Shows a page, whose URL comes from the fragment arguments, in a WebView created in code, with a
 * simulated progress bar. onCreate reads the URL; onCreateView builds the WebView; onViewCreated
 * loads the page and installs the clients. startProgress posts FragmentProgressRunnable, which
 * climbs to 96. onPageFinished sets the bar to 100 and hides it. onDestroy removes pending
 * progress callbacks.
 */
package app.html.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.base.ManagerFragment
import app.html.HtmlConstants
import app.html.TicketJsBridge
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class HtmlFragment : ManagerFragment() {

    var url: String? = null;
    var progressValue: Int = 0;
    private lateinit var rootView: View;
    var webView: WebView? = null;
    /**
     * Bound to the looper of the thread that constructs the fragment; the progress runnable posts
     * back through it.
     */
    var handler = Handler();
    var progressRunnable: Runnable = FragmentProgressRunnable(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString(HtmlConstants.htmlUrlKey);
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_html, container, false)
        // The catch handles a failed WebView construction.
        try {
            webView = WebView(requireContext())
            (rootView as? FrameLayout)?.findViewById<FrameLayout>(R.id.fl_webView)?.addView(webView)
        } catch (e: Exception) {
            // Without a WebView, open the terms or the policy page in an external browser
            val parseUrl = url?.substringAfterLast("/")
            // Only the terms and policy pages get a browser fallback. For any other URL the layout
            // is returned with no WebView, and the later null-safe webView calls do nothing.
            if (parseUrl == "tos.html") {
                val position = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/tos.html"))
                context?.startActivity(position)
                activity?.finish()
            }else if (parseUrl == "policy.html") {
                val position = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/policy.html"))
                context?.startActivity(position)
                activity?.finish()
            }
        }
        return rootView
    }

    override fun onDestroy() {
        handler.removeCallbacks(progressRunnable)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a URL there is nothing to show, so the host activity is closed.
        if (url.isNullOrEmpty()) {
            activity?.finish()
            return;
        }
        startProgress();
        this.webView?.loadUrl(url!!);
        this.webView?.settings?.javaScriptEnabled = true;
        this.webView?.settings?.useWideViewPort = true;
        // Page scripts reach TicketJsBridge as the global object androidLSJsObj.
        webView?.addJavascriptInterface(TicketJsBridge(), "androidLSJsObj");
        // The user agent keeps its default value with " AppAndroid" appended.
        webView?.settings?.userAgentString = (webView?.settings?.userAgentString?.plus(" AppAndroid"))

        webView?.webChromeClient = TitleChromeClient(this)
        // The WebView stays invisible until the page finishes, then fades in over 200 ms after a
        // 200 ms delay.
        webView?.alpha = 0F
        webView?.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@HtmlFragment.view?.findViewById<ProgressBar>(R.id.progress_bar)?.progress = 100;
                this@HtmlFragment.view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE;
                webView?.animate()?.alpha(1f)?.setDuration(200)?.setStartDelay(200)?.start()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // mailto links open an email chooser with a preset subject. Returning true keeps
                // the WebView from loading them.
                if (url != null && url.startsWith("mailto")) {
                    val context = context
                    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                        type = "message/rfc822"
                        data = Uri.parse(url)
                        putExtra(Intent.EXTRA_SUBJECT, "Lightsail VPN");
                    }
                    context?.startActivity(Intent.createChooser(emailIntent, "Send Email"))
                    return true;
                }
                // Every other link restarts the progress bar. Returning false lets the WebView
                // load the link itself.
                startProgress();
                return false;
            }
        })
    }

    /** Back inside the page: the progress bar runs again for the page gone back to. */
    fun onGoBack() {
        startProgress()
    }

    fun startProgress() {
        // Progress restarts from 0 and the bar is shown again before the runnable is posted.
        progressValue = 0;
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE;
        handler.post(progressRunnable)
    }

    companion object {
        val TAG = HtmlFragment::class.java.simpleName;
    }
}
