/*
 * Handles a tap on a whitelist row by flipping the holder's selection flag and mirroring it onto
 * the background and dot views. It then saves the new flag for the app's package on the IO
 * dispatcher.
 */
package app.feedback.pictures

import android.view.View
import app.datasource.MemStore
import app.datasource.flows.setAppInWhiteList
import com.miderex.gamebooster.datasource.proto.AppProto
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ToggleWhitelistListener(
    val holder: WhitelistAdapter.WhitelistViewHolder, val app: AppProto
) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.selected = !holder.selected
        holder.backgroundView.isSelected = holder.selected
        holder.dotView.isSelected = holder.selected

        // These are copied into locals so the coroutine saves the value from this tap, even if the
        // holder is rebound before it runs.
        val packageName = app.packageName
        val selected = holder.selected

        GlobalScope.launch(MemStore.ioDispatcher) { setAppInWhiteList(packageName, selected) }
    }
}
