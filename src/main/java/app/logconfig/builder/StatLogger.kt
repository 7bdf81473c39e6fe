/*
 * Builds one statistics record of exactly thirteen keyed values, each stored at a fixed array
 * slot, and passes it as JSON to onEnd. Each chained put method returns immediately while
 * shouldSkip is true. flush sends only a full record; an incomplete one sets valid to false, which
 * makes shouldSkip true for every later call.
 */
package app.logconfig.builder

import android.text.TextUtils

class StatLogger(private val onEnd: (String) -> Unit) {

    var hashedPackage = ""
    var capacity = 13
    var sent = false
    /**
     * Thirteen slots, one per allowed key, so the JSON key order comes from the slot table, not
     * from call order.
     */
    var entries: Array<Entry?>? = arrayOfNulls(capacity)
    var retryCount = 1
    internal var valid = true
    var startTime: Long = 0

    class Entry(val key: String, var value: Any?)

    fun putElapsedTime(): StatLogger {
        if (shouldSkip()) return this
        /**
         * startTime must be set first: with startTime 1000 and a current time of 1250, t is 250.
         */
        putValue("t", System.currentTimeMillis() - startTime)
        return this
    }

    /**
     * An existing key is updated in place; a new key goes to its fixed slot, and a key outside the
     * table throws IllegalArgumentException.
     */
    fun putValue(key: String, value: Any?) {
        var position = -1
        var entry = entries?.find { it?.key == key }
        entry?.value = value
        if (entry == null) {
            var cost = entries
            if (cost != null) {
                // Every key has a fixed slot in the entries array
                position = when (key) {
                    "s" -> 7
                    "t" -> 5
                    "u" -> 0
                    "a" -> 1
                    "v" -> 2
                    "c" -> 3
                    "p" -> 4
                    "r" -> 6
                    "d" -> 8
                    "n" -> 9
                    "e" -> 10
                    "cc" -> 11
                    "ts" -> 12
                    else -> throw IllegalArgumentException("log connection can not find the mapping index of the key exception!")
                }
                cost[position] = Entry(key, value)
            }
        }
    }

    operator fun set(key: String, value: Any?) = putValue(key, value)

    fun putPauseFlag(flag: Boolean): StatLogger {
        if (shouldSkip()) return this
        // The value is inverted: true stores 0 and false stores 1.
        putValue("p", if (flag) 0 else 1)
        return this
    }

    fun putStatus(status: Boolean): StatLogger {
        if (shouldSkip()) return this
        putValue("s", if (status) 1 else 0)
        return this
    }

    fun recordRetry(): StatLogger {
        if (shouldSkip()) return this
        // The first call stores 1, the next 2, and so on, because the counter is bumped after it
        // is written.
        putValue("r", retryCount)
        retryCount++
        return this
    }

    // Only a complete set of entries is passed on; otherwise logging stops
    fun flush(): StatLogger {
        if (shouldSkip()) return this
        // True only when all 13 slots are filled; a record missing any key is dropped and disables
        // further logging.
        var flag = entries?.filterNotNull()?.size == capacity
        if (flag) onEnd(toJson())
        else valid = false
        sent = false
        return this
    }

    private fun toJson(): String = buildString {
        append("{")
        // Walks slots 0 to 12, so keys come out as u, a, v, c, p, t, r, s, d, n, e, cc, ts.
        entries?.forEachIndexed { index, entry ->
            var isNumber = entry?.value is Number
            append(if (index != 0) "," else "")
            append("\"").append(entry?.key).append("\"").append(":")
                .append(if (isNumber) "" else "\"").append(entry?.value)
                .append(if (isNumber) "" else "\"")
        }
        append("}")
    }

    init {
        entries?.forEachIndexed { index, entry -> entries?.set(index, null) }
    }

    // Logging is skipped unless the hashed package matches the active one and no flush failed
    fun shouldSkip(): Boolean {
        if (TextUtils.isEmpty(hashedPackage)) return true
        if (hashedPackage != LogSettings.ignoredHash) return true
        return !valid
    }
}
