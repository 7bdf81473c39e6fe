/*
 * Starts one background upload per picture in the feedback data and adds each job to the
 * repository's pending list, paired with 0, then empties the picture map.
 */
package app.feedback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

fun CoroutineScope.uploadFeedbackImage(viewModel: FeedbackViewModel, feedbackId: String) {
    val repository = FeedbackRepository.getInstance()

    for ((name, image) in viewModel.getFeedbackData().pictures) {
        val job = GlobalScope.async {
            repository.feedbackPictureUploadTask(image, feedbackId, name)
        }
        repository.pendingRetries.add(0.to(job))
    }
    // Each job has already captured its own name and image, so clearing the map does not change
    // uploads in flight.
    viewModel.getFeedbackData().pictures.clear()
}
