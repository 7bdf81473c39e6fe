package app.feedback

suspend fun uploadFeedbackText(viewModel: FeedbackViewModel) {
    val repository = FeedbackRepository.getInstance()
    val textData = repository.uploadFeedbackText(viewModel.getFeedbackData())
    // Posted, since the submit handler runs this on the IO dispatcher.
    viewModel.textResponse.postValue(textData)
}
