/*
 * A singleton () -> Unit callback that does nothing when invoked.
 */
package app.cyvolio.preposition

object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
