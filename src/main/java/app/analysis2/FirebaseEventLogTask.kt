/*
 * Logs a named Analytics event with no parameters, and does nothing when Analytics is unavailable.
 */
package app.analysis2

import app.firebase.FirebaseRepository

class FirebaseEventLogTask(private val eventName: String) {
    /**
     * 上传日志 Analytics
     */
    suspend operator fun invoke() {
        FirebaseRepository.getInstance().analytics?.logEvent(eventName, null)
    }
}
