package app.recording.ui

import app.recorder.listener.RecorderProgressListener

/**
 * Progress listener that ignores every update, used when saving recordings that show no progress.
 */
internal object EmptyProgressListener : RecorderProgressListener {
    override fun onProgress(progress: Float) {
    }
}
