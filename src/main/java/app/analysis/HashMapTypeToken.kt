/*
 * Captures the generic type HashMap<String, Any> so Gson can deserialize into it.
 */
package app.analysis

import com.google.gson.reflect.TypeToken

class HashMapTypeToken : TypeToken<HashMap<String, Any>>() {
}
