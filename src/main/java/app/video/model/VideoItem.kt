package app.video.model

import android.graphics.Bitmap

class VideoItem {
    var name: String = ""
    var path: String = ""
    var checked: Boolean=false
    var thumbnail: Bitmap? = null
    var createdAt: Long = 0
    var sizeBytes: Long = 0
    var durationMs: Long = 0
    var addedAt: Long = 0
    var loaded: Boolean = false

    constructor(
        createdAt: Long,
        videoName: String,
        videoPath: String,
        sizeBytes: Long,
        durationMs: Long,
        addedAt: Long
    ) {
        this.name = videoName
        this.path = videoPath
        this.createdAt = createdAt
        this.sizeBytes = sizeBytes
        this.durationMs = durationMs
        this.addedAt = addedAt
    }

    /**
     * Leaves every field at its default: empty name and path, zero times and sizes, no thumbnail,
     * not checked and not loaded.
     */
    constructor()
}
