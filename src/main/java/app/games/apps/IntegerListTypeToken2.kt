/*
 * A second Gson type token for List<Int>, the same as IntegerListTypeToken.
 */
package app.games.apps

class IntegerListTypeToken2 : com.google.gson.reflect.TypeToken<List<Int>>()
