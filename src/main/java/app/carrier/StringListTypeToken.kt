/*
 * Gson type token that carries the generic type List<String> for deserializing.
 */
package app.carrier

import com.google.gson.reflect.TypeToken

class StringListTypeToken: TypeToken<List<String>?>()
