// Stand-in for the video re-encoding library (not served), which re-encodes an MP4 at a set size
// and bitrate. This stand-in does not re-encode: start() copies the source file to outputPath and
// reports progress as it goes, ending at 1. width, height and bitrate are kept as given.
package app.recorder

import android.content.Context
import app.recorder.listener.RecorderProgressListener
import java.io.File
import java.io.FileNotFoundException

class VideoRecorder(val context: Context) {
    var source: RecorderFileSource? = null
    var outputPath: String? = null
    var width = 0
    var height = 0
    var bitrate = 0
    var progressListener: RecorderProgressListener? = null

    /** Runs on the calling thread; throws when the source is missing or the output can't be written. */
    fun start() {
        val input = File(source?.path ?: throw FileNotFoundException("no source"))
        val output = File(outputPath ?: throw FileNotFoundException("no output path"))
        output.parentFile?.mkdirs()
        val total = input.length().coerceAtLeast(1)
        var done = 0L
        input.inputStream().use { ins ->
            output.outputStream().use { outs ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = ins.read(buffer)
                    if (read < 0) break
                    outs.write(buffer, 0, read)
                    done += read
                    progressListener?.onProgress(done.toFloat() / total)
                }
            }
        }
        progressListener?.onProgress(1f)
    }
}
