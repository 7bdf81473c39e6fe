/*
 * Accumulates key/value entries in insertion order and renders them as one flat JSON object.
 */
package app.logconfig.builder

class LogBuilder(internal val onEnd: (String) -> Unit) {

    internal val excludedPackages: List<String> = listOf("727e6ff011251aab2c84d84cd182539a")
    var tag = ""
    var startTime: Long = 0

    /**
     * Only the starting size of the entries list; more entries can still be added.
     */
    internal var capacity = 5
    internal var enabled = true
    internal val entries = ArrayList<Entry>(capacity)

    class Entry(val key: String, var value: Any?)

    /**
     * Re-putting a key replaces its value but keeps its original position in the output.
     */
    fun put(key: String, value: Any?) {
        var entry = entries.find { it?.key == key }
        entry?.value = value
        if (entry == null) entries.add(Entry(key, value))
    }

    // Numbers are written unquoted, everything else as a quoted string
    internal fun toJson(): String = buildString {
        append("{")
        entries.forEachIndexed { index, entry ->
            append(if (index != 0) "," else "")
            var isNumber = entry.value is Number
            append("\"").append(entry.key).append("\"").append(":")
                .append(if (isNumber) "" else "\"").append(entry.value)
                .append(if (isNumber) "" else "\"")
        }
        append("}")
    }
}
