package app.utils

/**
 * Pair with a mutable second value whose equality and hash code depend only on first.
 */
class MutablePair<First, Second>(
  val first: First,
  var second: Second
) {

  /**
   * Define when two pairs are equal.
   * <p>
   * The pairs are equal if both <code>first</code> objects are equal.
   *
   * @param other another object for compare
   * @return <code>true</code> if this object is the same as the other argument;
   * <code>false</code> otherwise
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    // The runtime classes must match exactly, so a subclass instance never equals a base-class
    // pair; second is ignored.
    return if (other == null) {
      false
    } else !(this.javaClass !== other.javaClass) && !(this.first != (other as MutablePair<*, *>).first)
  }

  /**
   * Define how to generate hash code for the pair.
   * <p>
   * The integer hash is calculated as follows:
   * <ul>
   * <li>The <code>hashCode</code> of <code>first</code> object is used unless it is <code>null</code>.
   * <code>0</code> is returned otherwise.</li>
   * </ul>
   *
   * @return a hash code for this pair
   */
  override fun hashCode(): Int {
    // Only first contributes, matching equals, so changing second never moves a pair within a hash
    // set.
    return if (first != null) {
      first!!.hashCode()
    } else {
      0
    }
  }
}
