/*
 * Gson type token for HashMap<String, Any>; wildcard suppression keeps the value type as plain
 * Object.
 */
package app.analysis2

class MapTypeToken : com.google.gson.reflect.TypeToken<HashMap<String, @JvmSuppressWildcards Any>>()
