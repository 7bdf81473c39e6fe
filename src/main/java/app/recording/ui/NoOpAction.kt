/*
 * Shared no-argument callback whose invoke does nothing, for places needing none.
 */
package app.recording.ui

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
