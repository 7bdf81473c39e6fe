/*
 * Collects key/value entries in insertion order and renders them as one flat JSON object. Writes
 * through setSize are gated by shouldSkip, which needs hashedPackage to be non-empty and equal to
 * LogSettings.ignoredHash.
 */
package app.logconfig.builder

class ArrayLogBuilder(internal val onEnd: (String) -> Unit) {

    var hashedPackage = ""
    var capacity = 12
    internal var valid = true
    internal val entries = ArrayList<Entry>(capacity)
    var startTime: Long = 0

    class Entry(val key: String, var value: Any?)

    fun setSize(size: Int): ArrayLogBuilder {
        if (shouldSkip()) return this
        putValue("s", size)
        return this
    }

    /**
     * An existing key is overwritten in place, keeping its position; this method itself does not
     * check shouldSkip.
     */
    fun putValue(key: String, value: Any?) {
        var entry = entries.find { it?.key == key }
        entry?.value = value
        if (entry == null) entries.add(Entry(key, value))
    }

    operator fun set(key: String, value: Any?) = putValue(key, value)

    // Logging is skipped unless the hashed package matches the active one
    fun shouldSkip(): Boolean {
        if (hashedPackage.isEmpty()) return true
        if (hashedPackage != LogSettings.ignoredHash) return true
        return !valid
    }

    /**
     * Numbers are written bare and anything else quoted, so entries s=3 and k=a give
     * {"s":3,"k":"a"}, and a null value gives "null".
     */
    internal fun toJson(): String = buildString {
        append("{")
        entries.forEachIndexed { i, entry ->
            var isNumber = entry.value is Number
            append(if (i != 0) "," else "")
            append("\"").append(entry.key).append("\"").append(":")
                .append(if (isNumber) "" else "\"").append(entry.value)
                .append(if (isNumber) "" else "\"")
        }
        append("}")
    }
}
