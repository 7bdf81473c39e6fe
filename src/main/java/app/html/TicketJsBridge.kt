/*
 * Gives page JavaScript getCurrentTicket, which always returns null.
 */
package app.html

import android.webkit.JavascriptInterface

class TicketJsBridge {
    @JavascriptInterface
    fun getCurrentTicket(): String? {
        return null;
    }
}
