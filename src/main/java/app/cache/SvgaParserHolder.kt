package app.cache

import app.datasource.MemStore
import java.io.File
import l.g.a.c
import l.g.a.j

object SvgaParserHolder {

    /**
     * lazy is synchronized by default, so the parser is configured once, on the first getParser
     * call.
     */
    private val parserLazy: j by lazy {
        ParserInitializer.invoke()
    }

    fun getParser(): j {
        return parserLazy
    }

    private object ParserInitializer {
        operator fun invoke(): j {
            val parser = j.d
            val applicationContext = MemStore.context.applicationContext
            parser.a_4 = applicationContext
            val type = c.a.DEFAULT
            // The cache directory is only set up while it still holds the "/" default
            if ("/" == c.b && applicationContext != null) {
                // After this, c.b no longer equals "/", so the block cannot run again.
                c.b = applicationContext.cacheDir.absolutePath + "/svga/"
                File(c.b).takeIf { !it.exists() }?.mkdirs()
                c.a_4 = type
            }
            return parser
        }
    }
}
