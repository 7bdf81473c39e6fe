/*
 * Tracks whether the soft keyboard is shown by comparing each insets pass with the previous one,
 * which is kept in the shared imeVisible ref. When the keyboard goes from hidden to shown, it
 * installs a one-shot touch listener on the scroll content that hides the keyboard. When the
 * keyboard goes from shown to hidden, it asks the fragment to collapse the app bar. The insets are
 * returned unchanged.
 */
package app.feedback.fragment

import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import app.datasource.MemStore
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlin.jvm.internal.Ref

class FeedbackInsetsListener(
    private val fragment: FeedbackFragment,
    private val imeVisible: Ref.BooleanRef,
    private val rootView: View
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val imeVisible1 = insets.isVisible(WindowInsetsCompat.Type.ime())
        // This acts only on the hidden-to-shown change, so repeated insets passes while the
        // keyboard stays open do not reinstall the listener.
        if (!imeVisible.element && imeVisible1) {
            // The first touch on the content after the keyboard opens hides it again
            fragment.view?.findViewById<NestedScrollView>(R.id.nsv_feedback_content)?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Removing the listener first makes it fire once. Returning true consumes only
                    // that first touch.
                    fragment.view?.findViewById<NestedScrollView>(R.id.nsv_feedback_content)?.setOnTouchListener(null)
                    MemStore.context.getSystemService(InputMethodManager::class.java)?.also {
                        it.hideSoftInputFromWindow(rootView.windowToken, 0)
                    }
                    return true
                }
            })
        } else if (imeVisible.element && !imeVisible1) {
            fragment.delayCollapsingAppBar(true, false, true)
        }

        // The value is stored after branching, so the next call compares against this pass.
        imeVisible.element = imeVisible1

        return insets
    }
}
