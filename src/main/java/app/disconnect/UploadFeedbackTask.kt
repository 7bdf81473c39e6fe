/*
 * Sends the view model's feedback and publishes any non-null reply to feedbackResult.
 */
package app.disconnect

import app.feedback.FeedbackRepository

internal suspend fun DisconnectViewModel.uploadFeedback() {
    val result = FeedbackRepository.getInstance().uploadFeedbackText(feedbackData)
    result?.also {
        feedbackResult.postValue(result)
    }
}
