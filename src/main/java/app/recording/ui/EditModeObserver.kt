/*
 * Switches the recordings screen into or out of edit mode whenever the observed Boolean changes.
 * It swaps the edit icon, shows or hides the delete bar, and marks every adapter item to match
 * before redrawing the list.
 */
package app.recording.ui

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import com.miderex.gamebooster.windowtools.RecordingVideoActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

internal class EditModeObserver(private val activity: RecordingVideoActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // true enters edit mode with icon_edit and a visible delete_layout; false restores ic_deit
        // and hides the bar with GONE. Safe calls skip any view that is missing.
        if (value) {
            val imageView = activity.findViewById<AppCompatImageView>(R.id.ic_deit)
            imageView?.setImageResource(R.mipmap.icon_edit)
            val linearLayout = activity.findViewById<LinearLayout>(R.id.delete_layout)
            linearLayout?.visibility = View.VISIBLE
        } else {
            val imageView = activity.findViewById<AppCompatImageView>(R.id.ic_deit)
            imageView?.setImageResource(R.mipmap.ic_deit)
            val linearLayout = activity.findViewById<LinearLayout>(R.id.delete_layout)
            linearLayout?.visibility = View.GONE
        }
        val adapter = activity.adapter
        if (adapter != null) {
            val list = adapter.items
            if (list != null) {
                var i = 0
                while (i < list.size) {
                    // Each item's loaded flag mirrors the mode; leaving edit mode also clears
                    // every checked flag, so no selection carries over.
                    list[i].loaded = value
                    if (!value) {
                        list[i].checked = false
                    }
                    i++
                }
            }
            adapter.notifyDataSetChanged()
        }
        // Posts true whatever value arrived.
        activity.viewModel.editModeState.postValue(true)
    }
}
