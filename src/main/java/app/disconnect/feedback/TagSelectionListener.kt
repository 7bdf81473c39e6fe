/*
 * Enables the submit button only while at least one tag is selected in the flow layout; clearing
 * every selection disables it again.
 */
package app.disconnect.feedback

import android.widget.TextView
import com.miderex.gamebooster.disconnectview.activity.DisconnectInfoActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import com.zhy.view.flowlayout.TagFlowLayout

class TagSelectionListener(private val activity: DisconnectInfoActivity):TagFlowLayout.OnSelectListener {
    override fun onSelected(selectedList: Set<Int>) {
        val submit = activity.findViewById<TextView?>(R.id.submit)
        submit?.also {
            it.isEnabled = selectedList.size > 0
        }
    }
}
