// Stand-in for the video re-encoding library's file input (not served): the path of the video to
// re-encode.
package app.recorder

class RecorderFileSource(val path: String)
