package app.feedback

import app.firebase.FirebaseRepository
import localserver.LocalServer

/**
 * The local server of stubs/ on a free port of this machine, with the app's feedback_url setting pointed at it.
 * One per test sandbox, as the app's FeedbackRepository keeps the feedback URL it was first given.
 */
object LocalFeedbackServer {
    val server: LocalServer = LocalServer(0, null).start()

    /** Forgets what it holds and points the app's feedback_url setting at it. */
    fun use(): LocalServer {
        server.feedbacks.clear()
        FirebaseRepository.instance.pendingValue = "http://127.0.0.1:${server.port()}/feedback/"
        return server
    }
}
