package app.cache

import app.datasource.MemStore
import java.io.File
import com.opensource.svgaplayer.SVGACache
import com.opensource.svgaplayer.SVGAParser

object SvgaParserHolder {

    /**
     * lazy is synchronized by default, so the parser is configured once, on the first getParser
     * call.
     */
    private val parserLazy: SVGAParser by lazy {
        ParserInitializer.invoke()
    }

    fun getParser(): SVGAParser {
        return parserLazy
    }

    private object ParserInitializer {
        operator fun invoke(): SVGAParser {
            val parser = SVGAParser.shareParser()
            val applicationContext = MemStore.context.applicationContext
            parser.mContext = applicationContext
            val type = SVGACache.Type.DEFAULT
            // The cache directory is only set up while it still holds the "/" default
            if ("/" == SVGACache.cacheDir && applicationContext != null) {
                // After this, SVGACache.cacheDir no longer equals "/", so the block cannot run again.
                SVGACache.cacheDir = applicationContext.cacheDir.absolutePath + "/svga/"
                File(SVGACache.cacheDir).takeIf { !it.exists() }?.mkdirs()
                SVGACache.type = type
            }
            return parser
        }
    }
}
