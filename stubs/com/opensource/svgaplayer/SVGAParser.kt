// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): reads an .svga asset (a zlib-deflated MovieEntity
// protobuf, as the format defines it) and hands its movie parameters (fps, frames) to the callback on
// the main thread. Sprites and images are not decoded: the stand-in renderer draws a placeholder.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors
import java.util.zip.Inflater

class SVGAParser(context: Context?) {
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    var mContext: Context? = context?.applicationContext

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        val context = mContext ?: return
        executor.execute {
            val entity = try {
                context.assets.open(name).use { decode(it.readBytes()) }
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post {
                if (entity != null) callback?.onComplete(entity) else callback?.onError()
            }
        }
    }

    /** Inflates the movie and reads MovieEntity.params (field 2): fps 3, frames 4. */
    private fun decode(bytes: ByteArray): SVGAVideoEntity {
        // SVGAPlayer-Android also reads older .svga files packed as zip archives with a JSON spec;
        // this stub only inflates the deflated protobuf, so such a file fails to inflate and ends
        // in onError.
        val inflater = Inflater()
        inflater.setInput(bytes)
        val out = ByteArrayOutputStream()
        val buf = ByteArray(4096)
        while (!inflater.finished()) {
            val n = inflater.inflate(buf)
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
            out.write(buf, 0, n)
        }
        inflater.end()
        val movie = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN)
        var fps = 20
        var frames = 0
        var found = false
        while (movie.hasRemaining()) {
            val key = varint(movie).toInt()
            if (key ushr 3 == 2 && key and 7 == 2) {
                val params = movie.slice().order(ByteOrder.LITTLE_ENDIAN)
                params.limit(varint(params).toInt() + params.position())
                while (params.hasRemaining()) {
                    val k = varint(params).toInt()
                    when (k ushr 3) {
                        3 -> fps = varint(params).toInt()
                        4 -> frames = varint(params).toInt()
                        else -> skip(params, k and 7)
                    }
                }
                found = true
                break
            }
            skip(movie, key and 7)
        }
        if (!found || frames <= 0 || fps <= 0) throw IllegalArgumentException("no movie params")
        return SVGAVideoEntity(fps, frames)
    }

    private fun varint(b: ByteBuffer): Long {
        var shift = 0
        var result = 0L
        while (true) {
            val byte = b.get().toInt()
            result = result or ((byte and 0x7f).toLong() shl shift)
            if (byte and 0x80 == 0) return result
            shift += 7
        }
    }

    private fun skip(b: ByteBuffer, wireType: Int) {
        when (wireType) {
            0 -> varint(b)
            1 -> b.position(b.position() + 8)
            2 -> { val n = varint(b).toInt(); b.position(b.position() + n) }
            5 -> b.position(b.position() + 4)
            else -> throw IllegalArgumentException("wire type $wireType")
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
        private val mShareParser = SVGAParser(null)

        fun shareParser(): SVGAParser = mShareParser
    }
}
