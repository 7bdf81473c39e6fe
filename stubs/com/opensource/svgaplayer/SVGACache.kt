// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): the parser's cache settings. The stand-in parser
// caches nothing; the directory is only made, as the library does.
package com.opensource.svgaplayer

object SVGACache {
    enum class Type { DEFAULT, FILE }

    var type: Type = Type.DEFAULT
    var cacheDir: String = "/"
}
