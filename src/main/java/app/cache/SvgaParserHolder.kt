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
            val parser = SVGAParser.d
            val applicationContext = MemStore.context.applicationContext
            parser.a_4 = applicationContext
            val type = SVGACache.Type.DEFAULT
            // The cache directory is only set up while it still holds the "/" default
            if ("/" == SVGACache.b && applicationContext != null) {
                // After this, SVGACache.b no longer equals "/", so the block cannot run again.
                SVGACache.b = applicationContext.cacheDir.absolutePath + "/svga/"
                File(SVGACache.b).takeIf { !it.exists() }?.mkdirs()
                SVGACache.a_4 = type
            }
            return parser
        }
    }
}
