/*
 * Shows a short toast, then suspends the caller for 2000 ms before returning.
 */
package app.home.anim

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.delay

internal suspend fun showToastCoroutine(
  cxt: Context,
  msg: String,
) {
  Toast.makeText(cxt, msg, Toast.LENGTH_SHORT)
    .show()

  delay(2000L)
}
