package app.home.anim

import android.view.View
import w.i.j.j
import w.i.j.w_2

object InsetsIgnoringListener: j {
    /**
     * Hands back the given insets unchanged.
     */
    override fun a(v: View, insets: w_2): w_2 {
		return insets
    }

}
