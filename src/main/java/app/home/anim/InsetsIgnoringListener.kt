/*
 * Replaces a view's own inset handling with a listener that applies nothing and returns the insets
 * unchanged.
 */
package app.home.anim

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

object InsetsIgnoringListener: OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
		return insets
    }

}
