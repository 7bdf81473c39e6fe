/*
 * Gson type token that carries the generic type List<Int> for deserializing.
 */
package app.carrier

import com.google.gson.reflect.TypeToken

class IntegerListTypeToken: TypeToken<List<Int>?>()
