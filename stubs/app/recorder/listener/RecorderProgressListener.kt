// Stand-in for the video re-encoding library's progress listener (not served): the re-encoder
// reports its progress from 0 to 1 through it.
package app.recorder.listener

interface RecorderProgressListener {
    fun onProgress(progress: Float)
}
