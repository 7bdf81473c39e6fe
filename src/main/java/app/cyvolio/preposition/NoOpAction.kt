/*
 * Action that does nothing when invoked, for places needing a () -> Unit.
 */
package app.cyvolio.preposition

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
