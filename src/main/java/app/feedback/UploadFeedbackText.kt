package app.feedback

suspend fun uploadFeedbackText(viewModel: FeedbackViewModel) {
    val repository = FeedbackRepository.getInstance()
    val textData = repository.uploadFeedbackText(viewModel.getFeedbackData())
    // Setting LiveData.value directly must happen on the main thread, so call this from a
    // main-thread coroutine.
    viewModel.textResponse.value = textData
}
