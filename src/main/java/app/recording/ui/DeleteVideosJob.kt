/*
 * Deletes recordings in one of two ways, chosen by Android version. From API 30 it asks MediaStore
 * for a deletion the user must confirm, covering only the checked items. Older versions delete the
 * files directly and then refresh the list and the view-model state on the main thread. It is a
 * suspend function, so it must run in a coroutine; DeleteClickListener runs it on Dispatchers.IO.
 */
package app.recording.ui

import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.capture.MediaHelper
import app.video.model.VideoItem
import com.miderex.gamebooster.windowtools.RecordingVideoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun deleteVideos(items: List<VideoItem>, activity: RecordingVideoActivity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Scoped storage: the system asks the user to confirm the deletion
        val list = ArrayList<Long>()
        // Only checked items count here; each item's MediaStore id becomes a content URI in the
        // external video collection, so id 42 gives that collection's URI ending in /42.
        for (i in items) {
            if (i.checked) {
                list.add(i.id)
            }
        }
        val uriList = ArrayList<Uri>()
        for (id in list) {
            val uri =
                ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), id)
            uriList.add(uri)
        }
        // When nothing is checked, no request is launched.
        if (uriList.size > 0) {
            try {
                val intentSender = MediaStore.createDeleteRequest(
                    activity.contentResolver,
                    uriList
                ).intentSender
                // The user's answer reaches the activity under request code 10090; this branch
                // does no list refresh of its own.
                activity.startIntentSenderForResult(intentSender, 10090, null, 0, 0, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    } else {
        val mutex = Mutex()
        // This branch deletes every item passed in by its path and does not read checked.
        for (item in items) {
            mutex.withLock {
                MediaHelper.deleteVideo(activity, item.path)
            }
        }
        // UI work must run on Main. editModeState is set directly here, while deleteEnabledState
        // is posted as true and emptyState is posted as false only when no items remain.
        withContext(Dispatchers.Main) {
            activity.removeDeletedRecordings()
            activity.adapter?.notifyDataSetChanged()
            activity.viewModel.editModeState.value = true
            val count = activity.adapter?.itemCount
            if (count!! <= 0) {
                activity.viewModel.emptyState.postValue(false)
            }
            activity.viewModel.deleteEnabledState.postValue(true)
        }
    }
}
