/*
 * Keeps at most one picked picture Uri in a one-slot channel. It also derives the submit button's
 * enabled LiveData from the two upload flags.
 */
package app.feedback

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.miderex.gamebooster.settings.model.FeedbackData
import com.miderex.gamebooster.settings.model.FeedbackTextResponse
import kotlinx.coroutines.channels.Channel

/**
 * The feedback form's state: picked pictures, upload flags, the text response and the form data.
 */
class FeedbackViewModel(context: Application) : AndroidViewModel(context) {

    private val pickedImages: Channel<Uri?> = Channel(1)

    var isUploading: Boolean = false
    var canUpload: Boolean = true
        set(value) {
            field = value
            // submitEnabled is recomputed only when canUpload is set. It is true only if
            // isUploading is already true and the new value is true. Changing isUploading alone
            // leaves it unchanged.
            submitEnabled.value = isUploading && value
        }
    val textResponse = MutableLiveData<FeedbackTextResponse>()
    val submitEnabled = MutableLiveData<Boolean>(false)

    private val feedbackData: FeedbackData = FeedbackData()

    fun getFeedbackData(): FeedbackData {
        return feedbackData;
    }

    fun getPickedImages(): Channel<Uri?> {
        // Any buffered Uri is discarded first, so each caller receives an empty channel.
        pickedImages.poll()
        return pickedImages
    }
}
