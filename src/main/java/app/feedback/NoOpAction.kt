/*
 * A shared zero-argument function object that does nothing when invoked and returns Unit.
 */
package app.feedback

object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
