/*
 * Supplies a map from string keys to integer lists, read as JSON from the shared Memory
 * preferences under "LastMccList". The single method first makes sure the Memory singleton exists,
 * then hashes the app's own package name with MD5 and compares it with a fixed set of hex strings.
 * A match returns an empty map; otherwise the stored JSON is parsed, and when nothing usable is
 * stored a built-in JSON default is parsed instead.
 */
package app.carrier

import app.connection.HashMapStringIntListToken
import app.connection.AppConfigStore
import app.net.pool.NetworkUtils
import com.google.gson.reflect.TypeToken

object MccListProvider {

    /**
     * Callable from Java as a static method. Memory.instance must already have its context and
     * preferences assigned, because reading those lateinit fields unset throws.
     */
    @JvmStatic
    fun loadMccLists(): HashMap<String, List<Int>> {
        // Double-checked creation of the shared instance, locking on the Memory class as every
        // other creation site shown does.
        if (Memory.instance == null) {
            synchronized(Memory::class.java) {
                if (Memory.instance == null) Memory.instance = Memory()
            }
        }
        // Package name hashes that get no MCC list
        when (NetworkUtils.md5(Memory.instance!!.context.packageName)) {
            "f075e535475229837903e0870f14c921",
            "fe93391cbceaa38a4127ee186c6b5b94",
            "82b15e8259fa92340cbbeca29b464474",
            "a96513f02b7d918b020d597bbf121bc9",
            "69dbfbdb0546de90f74a9070cb1a8338",
            "4bf25a05e10c89b2645cfa668b4f1fb5",
            "17c0f39e18bfe0f27cb42b1cfa6ebb1b",
            "fca73aaf033216d25feb002ab4009a74",
            "7c05dc4a8355530032411304f2465ead",
            "6488aa421986f23422e178cccf3b6e1c" -> return hashMapOf()
            else -> {
                if (Memory.instance == null) {
                    synchronized(Memory::class.java) {
                        if (Memory.instance == null) Memory.instance = Memory()
                    }
                }
                // getString yields null when the key is absent, and Gson returns null for null or
                // empty input, so the elvis falls through to the default. Example: a stored value
                // {"404":[1,2]} gives a one-entry map whose key "404" maps to [1, 2].
                return AppConfigStore.getGson().fromJson<HashMap<String, List<Int>>>(Memory.instance!!.preferences.getString("LastMccList", null), HashMapStringIntListToken().type)?: run {
                    // Default of 29 string keys, each mapped to the same 13-integer list, parsed
                    // again on every call that finds nothing stored.
                    AppConfigStore.getGson().fromJson<HashMap<String, List<Int>>>("{\"334\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"370\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"404\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"405\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"410\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"412\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"414\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"417\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"420\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"421\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"422\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"424\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"427\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"429\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"432\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"438\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"470\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"510\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"515\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"602\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"603\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"604\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"704\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"708\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"710\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"724\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"732\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"736\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"740\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33]}", object: TypeToken<HashMap<String, List<Int>>>() {}.type)
                }
            }
        }
    }
}
