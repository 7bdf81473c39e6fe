/*
 * Supplies Gson with the HashMap<String, Any> type for serializing request parameters.
 */
package app.net.params

import com.google.gson.reflect.TypeToken

class ParamsMapType: TypeToken<HashMap<String,Any>>()
