/*
 * Immutable four-value tuple with value-based equality, comparable to Pair and Triple.
 */
package app.datasource

class Quad<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D) {
    override fun toString(): String = "($first, $second, $third,$fourth)"

    override fun equals(other: Any?): Boolean =
            other is Quad<*, *, *, *>
                    && first == other.first
                    && second == other.second
                    && third == other.third
                    && fourth == other.fourth

    /**
     * Folds the four hashes with multiplier 31, counting null as 0, so quads that are equal also
     * hash alike.
     */
    override fun hashCode(): Int {
        var result : Int = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        result = 31 * result + (third?.hashCode() ?: 0)
        result = 31 * result + (fourth?.hashCode() ?: 0)
        return result
    }
}
