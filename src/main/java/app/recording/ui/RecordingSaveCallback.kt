/*
 * Handles a finished screen recording. It re-encodes the temporary file into a gallery video in a
 * background coroutine, then at once shows a toast and dismisses the tube controller without
 * waiting for the encode. onStart does nothing; all the work happens in onProgress.
 */
package app.recording.ui

import android.os.Build
import android.os.Environment
import android.widget.Toast
import app.capture.MediaHelper
import app.datasource.MemStore
import app.floatwindow.callback.FileProcessor
import app.recorder.RecorderFileSource
import app.recorder.VideoRecorder
import com.miderex.gamebooster.windowtools.WindowToolActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

internal class RecordingSaveCallback(private val activity: WindowToolActivity) : FileProcessor() {
    override fun onStart() {
    }

    override fun onProgress(input: File, width: Int, height: Int) {
        // Output goes to the app's external cache Movies folder on API 30 and up, or else to the
        // camera directory, with a fixed prefix joined to the input name and no separator between
        // them.
        val outputPath = java.lang.StringBuilder().append(
            if (Build.VERSION.SDK_INT >= 30) {
                File(activity.externalCacheDir, Environment.DIRECTORY_MOVIES).path
            } else {
                File(MediaHelper.cameraDirectory).path
            }
        ).append("/").append("JackGame").append(input.name).toString()
        GlobalScope.launch(Dispatchers.IO) {
            // Bitrate estimated from the frame size at 30 fps
            val bitrate = (width * height * 30 * 0.1)
            try {
                val recorder = VideoRecorder(activity)
                recorder.source = RecorderFileSource(input.path)
                recorder.outputPath = outputPath
                recorder.width = width
                recorder.height = height
                recorder.bitrate = bitrate.toInt()
                recorder.progressListener = EmptyProgressListener
                recorder.start()
                // The source file is deleted only after start() returns without throwing; the
                // re-encoded file is then added to the gallery.
                input.delete()
                MediaHelper.saveToGallery(
                    MemStore.app,
                    File(outputPath)
                )
            } catch (e2: Exception) {
                // Any failure falls back to adding the original, unconverted input to the gallery.
                e2.printStackTrace()
                MediaHelper.saveToGallery(
                    MemStore.app,
                    input
                )
            }
        }
        // This runs right after the launch, so the toast appears before saving finishes, and even
        // if saving fails.
        Toast.makeText(
            activity.application,
            activity.getString(R.string.video_saved),
            Toast.LENGTH_SHORT
        ).show()
        activity.tubeController?.dismiss()
    }
}
