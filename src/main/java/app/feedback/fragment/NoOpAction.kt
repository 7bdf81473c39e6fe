/*
 * A shared function that does nothing, used as showSuccess's default endAction.
 */
package app.feedback.fragment

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
