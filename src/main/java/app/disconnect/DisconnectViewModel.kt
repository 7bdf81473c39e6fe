/*
 * Holds the disconnect screen's shared state: a status code and flag watched by the screen's
 * observers, the feedback being filled in, and the server's reply.
 */
package app.disconnect

import android.app.Application
import app.ads.AdsRepository
import com.miderex.gamebooster.settings.model.FeedbackData
import com.miderex.gamebooster.settings.model.FeedbackTextResponse
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class DisconnectViewModel(context: Application, val adsManager:AdsRepository) : AndroidViewModel(context) {
    var statusLive = MutableLiveData<Int>()
    var flagLive = MutableLiveData<Boolean>()
    /**
     * Sent as is by uploadFeedback.
     */
    val feedbackData = FeedbackData()
    val feedbackResult = MutableLiveData<FeedbackTextResponse>()
}
