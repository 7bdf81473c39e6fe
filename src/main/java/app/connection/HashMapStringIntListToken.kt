/*
 * Module-internal Gson type token for a HashMap of String keys to Int lists.
 */
package app.connection

import com.google.gson.reflect.TypeToken
import java.util.HashMap

@Suppress("FunctionName")
internal class HashMapStringIntListToken  : TypeToken<HashMap<String, List<Int>>>()
