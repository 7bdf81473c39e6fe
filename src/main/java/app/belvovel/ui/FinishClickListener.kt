/*
 * Closes the given BelvoVelActivity whenever the view it is attached to is clicked.
 */
package app.belvovel.ui

import android.view.View
import com.miderex.gamebooster.belvovel.BelvoVelActivity

class FinishClickListener(val activity: BelvoVelActivity): View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}
