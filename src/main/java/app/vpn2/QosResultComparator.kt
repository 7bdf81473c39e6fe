package app.vpn2

// Results whose third component holds more entries sort first.
internal class QosResultComparator<T> : Comparator<T> {
    /**
     * A null map counts as zero. Because the comparison runs b against a, sizes 5 and 2 put the 5
     * first.
     */
    override fun compare(a: T, b: T): Int {
        var hashMap: HashMap<*, *>? =
            (b as Triple<*, *, *>).third as HashMap<*, *>?
        val count = if (hashMap == null) 0 else hashMap.size
        hashMap = (a as Triple<*, *, *>).third as HashMap<*, *>?
        return compareValues(count, if (hashMap == null) 0 else hashMap.size)
    }
}
