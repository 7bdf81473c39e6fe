package app.analysis2

class MapTypeToken : l.e.e.f0.a<HashMap<String, @JvmSuppressWildcards Any>>()
