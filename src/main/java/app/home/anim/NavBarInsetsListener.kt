/*
 * Window-insets listener that returns the insets it receives unchanged, consuming none and
 * changing nothing on the view.
 */
package app.home.anim

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

object NavBarInsetsListener : OnApplyWindowInsetsListener {
  override fun onApplyWindowInsets(
    view: View,
    insets: WindowInsetsCompat,
  ): WindowInsetsCompat {
    return insets
  }
}
