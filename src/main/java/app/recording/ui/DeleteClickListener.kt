/*
 * Click handler that takes the adapter's items and hands them to deleteVideos in a background IO
 * coroutine.
 */
package app.recording.ui

import android.view.View
import com.miderex.gamebooster.windowtools.RecordingVideoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DeleteClickListener(private val activity: RecordingVideoActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val items = activity.adapter?.getItems(true)
        // With no adapter or no item list the click does nothing; GlobalScope keeps the deletion
        // running even after the activity goes away.
        if (items != null) {
            GlobalScope.launch(Dispatchers.IO) {
                deleteVideos(items, activity)
            }
        }
    }
}
