/*
 * Mutable record of one video with its name, path, id, duration, size and taken time, plus
 * checked, loaded and thumbnail state. The full constructor sets everything except those three
 * state fields, which start false, false and null.
 */
package app.video.model

import android.graphics.Bitmap

class VideoItem {
    var name: String = ""
    var path: String = ""
    var checked: Boolean=false
    var thumbnail: Bitmap? = null
    var id: Long = 0
    var durationMs: Long = 0
    var sizeBytes: Long = 0
    var takenAt: Long = 0
    var loaded: Boolean = false

    constructor(
        id: Long,
        videoName: String,
        videoPath: String,
        durationMs: Long,
        sizeBytes: Long,
        takenAt: Long
    ) {
        this.name = videoName
        this.path = videoPath
        this.id = id
        this.durationMs = durationMs
        this.sizeBytes = sizeBytes
        this.takenAt = takenAt
    }

    constructor()
}
