/*
 * Handler on the given looper whose message callback does nothing; the view parameter is not kept.
 */
package app.home.anim

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.miderex.gamebooster.widget.OkHomeAnimationView

internal class ViewHandler(
    mView: OkHomeAnimationView,
    looper: Looper,
  ) : Handler(looper) {

  override fun handleMessage(msg: Message) = Unit
}
