/*
 * A singleton callback whose invoke does nothing, for callers that need a callback.
 */
package app.recording.ui

object NoOpAction2 : Function0<Unit> {
    override fun invoke() {

    }
}
