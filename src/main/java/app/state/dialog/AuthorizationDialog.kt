/*
 * Builds and shows a centered confirm/cancel dialog whose message bolds a bracketed span. Confirm
 * goes to the first listener; the cancel button and any cancel of the dialog go to the second.
 * Window width follows orientation, height follows the layout's measured height, and one shared
 * instance is exposed through companion instance.
 */
package app.state.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import java.lang.ref.SoftReference

class AuthorizationDialog {
    fun showAuthorization(
        contextSrf: SoftReference<Context>,
        buttonClickListener: View.OnClickListener?,
        buttonClickListener1: View.OnClickListener?
    ) {
        // Throws NullPointerException if the soft reference was already cleared; later get() calls
        // assume the context is still held.
        val context = contextSrf.get()!!
        val builder = Dialog(context, R.style.dialog)
        val inflater = LayoutInflater.from(contextSrf.get())
        var params: WindowManager.LayoutParams? = null
        val layout = inflater.inflate(R.layout.show_authorization_dialog, null) as LinearLayout
        val messageView = layout.findViewById<TextView>(R.id.message)
        val fullText = contextSrf.get()!!.getString(R.string.authorization_msg)
        // Text from the first '[' to the last ']' is shown in bold
        val boldStart = fullText.indexOfFirst { it == '[' }
        val boldEnd = fullText.indexOfLast { it == ']' }
        val spannableString = SpannableString(fullText)
        // E.g. "Tap [OK] now": '[' is at 4 and ']' at 7, so the span runs from 4 to 8 and bolds
        // "[OK]" with both brackets; with no '[' the start is -1 and setSpan throws.
        spannableString.setSpan(StyleSpan(Typeface.BOLD), boldStart, boldEnd + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        messageView.text = spannableString

        layout.findViewById<TextView>(R.id.confirm).setOnClickListener(ButtonClickListener(0, builder, buttonClickListener))
        layout.findViewById<TextView>(R.id.cancel).setOnClickListener(ButtonClickListener(1, builder, buttonClickListener1))
        // Dismissing from the cancel button does not fire this listener, so buttonClickListener1
        // runs once per close.
        builder.setOnCancelListener(CancelListener(buttonClickListener1, layout))
        layout.measure(0, 0)
        builder.setContentView(layout)
        val window = builder.window
        window?.setGravity(17)
        if (window != null) {
            params = window.attributes
        }
        params?.x = 0
        params?.y = 0
        val configuration = (contextSrf.get() as Context).resources.configuration
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape takes 40% of screen width, portrait 90%: a 1080-pixel-wide portrait screen
            // gives 972.
            params?.width = ((contextSrf.get() as Context).resources.displayMetrics.widthPixels * 0.4f).toInt()
        } else {
            params?.width = ((contextSrf.get() as Context).resources.displayMetrics.widthPixels * 0.9f).toInt()
        }
        layout.measure(0, 0)
        // measure(0, 0) uses UNSPECIFIED specs, so this is the layout's natural height, not one
        // fitted to the chosen width.
        params?.height = layout.measuredHeight
        params?.alpha = 1.0f
        window?.attributes = params
        builder.setCanceledOnTouchOutside(true)
        builder.show()
    }

    object Holder {
        val holder = AuthorizationDialog()
    }

    companion object {
        val instance = Holder.holder
    }
}
