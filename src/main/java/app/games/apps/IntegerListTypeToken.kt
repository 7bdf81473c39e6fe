/*
 * Gson type token that carries the generic List<Int> type for deserialization.
 */
package app.games.apps

class IntegerListTypeToken : com.google.gson.reflect.TypeToken<List<Int>>()
